/*
 * Binds a list of collected friends to ListView rows, one row per entry of the list it is given,
 * and fills the name, avatar, up to two star badges and a VIP frame. A letter group header is
 * shown whenever an entry's first-alphabet character differs from the one before it, so the list
 * is expected to arrive ordered by that letter. getSections and getPositionForSection map a
 * sidebar letter to the first row of its group. The last row also shows the total friend count.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.CollectFriendEntry;
import com.app.tianqi.zwtj.ui.widgets.Sidebar;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.Arrays;
import java.util.List;

public class CollectFriendAdapter extends BaseAdapter {

    /**
     * Held by reference and not checked, so it must not be null; getCount and getView read it
     * directly.
     */
    private List<CollectFriendEntry.ContentBean.UserlistBean> mData = null;
    private Context context;
    private LayoutInflater inflater;
    /**
     * One listener serves every avatar, and the friend id stored under R.id.tag_01 is the only
     * per-row data attached for it.
     */
    private View.OnClickListener mClickListener;

    public CollectFriendAdapter(List<CollectFriendEntry.ContentBean.UserlistBean> data, Context context, View.OnClickListener mClickListener) {
        this.mData = data;
        this.context = context;
        this.mClickListener = mClickListener;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            // A row is inflated only when the list has no recycled view to pass in; every field
            // below is rebound either way.
            convertView = inflater.inflate(R.layout.layout_item_collect, null);
        }

        final CollectFriendEntry.ContentBean.UserlistBean contentBean = mData.get(position);

        TextView tv_count = ViewHolderUtil.get(convertView, R.id.tv_count);
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView fz_title = ViewHolderUtil.get(convertView, R.id.fz_title);
        ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
        ImageView iv_header_frame = ViewHolderUtil.get(convertView, R.id.iv_header_frame);
        ImageView star1 = ViewHolderUtil.get(convertView, R.id.star1);
        ImageView star2 = ViewHolderUtil.get(convertView, R.id.star2);
        View ls1 = ViewHolderUtil.get(convertView, R.id.ls1);

        name.setText(StrUtil.nullToStr(contentBean.getUsername()));

        iv_header.setOnClickListener(mClickListener);
        iv_header.setClickable(true);
        // Stores the friend id on the avatar, not the position, under R.id.tag_01.
        iv_header.setTag(R.id.tag_01, StrUtil.nullToStr(contentBean.getId()));

        ImageLoadUtil.loadCircleImg(context, StrUtil.nullToStr(contentBean.getHeadicon()), iv_header);

        //设置灵星
        if (contentBean.getNickname()==null || contentBean.getNickname().size()==0){
            // No nicknames means no badges; both are hidden explicitly because a recycled row may
            // still be showing them.
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
        }else{
            // Each nickname holds a 1-based star number: it is parsed, reduced by one and clamped
            // by getId before indexing StarTxtIds, so "3" selects index 2 and "15" gives 14, which
            // falls back to index 0. Entries after the second are ignored.
            String nick = contentBean.getNickname().get(0);
            int id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];//从0开始
            star1.setImageResource(id);
            if (contentBean.getNickname().size()>1) {
                String nick1 = contentBean.getNickname().get(1);
                 id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick1) - 1)];//从0开始
                star2.setImageResource(id);
                star2.setVisibility(View.VISIBLE);
            }else{
                star2.setVisibility(View.GONE);
            }
            star1.setVisibility(View.VISIBLE);
        }

        // Only the exact value "1" shows the frame around the avatar; any other value hides it.
        if (StrUtil.nullToStr(contentBean.getIs_vip()).equals("1")){
            iv_header_frame.setVisibility(View.VISIBLE);
        }else{
            iv_header_frame.setVisibility(View.GONE);
        }

        // The header appears on the first row and wherever the letter changes, and in exactly
        // those rows the divider is hidden because the header sits over it.
        if (position == 0) {
            //当前position为0，肯定是第一个首字母，所以要显示出来
            fz_title.setVisibility(View.VISIBLE);
            //因为拼音布局叠在上面，所以这里分割线要隐藏掉
            ls1.setVisibility(View.GONE);
        } else {
            // Compares only first characters, so getFirstAlphabet must be non-null and non-empty
            // for this row and the one before it; for letters A, A, B the headers show on rows 0
            // and 2.
            if (contentBean.getFirstAlphabet().charAt(0) != mData.get(position - 1).getFirstAlphabet().charAt(0)) {
                //首字母与上一项不同，显示分组标题
                fz_title.setVisibility(View.VISIBLE);
                ls1.setVisibility(View.GONE);
            } else {
                //因为有缓存convertView，所以要显示，不然会影响到不同的item
                fz_title.setVisibility(View.GONE);
                ls1.setVisibility(View.VISIBLE);
            }
        }
        // The header text is set on every row, even where the header is hidden, so a recycled row
        // always carries its own letter.
        fz_title.setText(StrUtil.nullToStr(contentBean.getFirstAlphabet()));
        //最后一个显示好友总数
        if (position==mData.size()-1){
            // For 12 friends the last row reads 共12位好友; every other row hides the count so a
            // recycled row doesn't repeat it.
            tv_count.setText("共" + mData.size() + "位好友");
            tv_count.setVisibility(View.VISIBLE);
        }else{
            tv_count.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 根据分类首字母获取其第一次出现的位置，没有则返回-1
     */
    public int getPositionForSection(int section) {
        // Linear scan from the top that returns the first row sharing the section's first
        // character, e.g. section C over rows A, A, C gives 2. getSections copies the alphabet on
        // each pass, and section must be a valid index whose element is a String, or the lookup or
        // cast throws.
        for (int i = 0; i < getCount(); i++) {
            if (((String) getSections()[section]).charAt(0) == mData.get(i).getFirstAlphabet().charAt(0)) {
                LogUtil.e("所选字母：" + mData.get(i).getFirstAlphabet().charAt(0));
                return i;
            }
        }
        return -1;
    }


    /**
     * 获取字母表
     */
    public Object[] getSections() {
        // Returns a fresh copy, so callers cannot change Sidebar.alphabets through it.
        return Arrays.copyOf(Sidebar.alphabets, Sidebar.alphabets.length);
    }

    /**
     * 将星宿序号限制在有效范围内，越界时返回0
     */
    private int getId(int starId) {
        // Valid star indices are 0 to 13; anything outside, such as -1 from a nickname of "0",
        // maps to index 0 instead of throwing.
        if (starId < 0 || starId>=14){
            return 0;
        }
        return starId;
    }

}
