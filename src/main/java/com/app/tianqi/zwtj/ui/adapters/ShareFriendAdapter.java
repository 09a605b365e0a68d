/*
 * Shows a friend list grouped by first letter, with each row carrying an avatar, name, phone,
 * registration time, up to two star badges and a VIP frame. A row shows its letter header when its
 * first letter differs from the previous row's letter. The list must therefore already be sorted
 * by that letter for each letter to head exactly one group. The last row also shows the count text
 * set through setNum. getSections and getPositionForSection let a side index jump to the first row
 * of a chosen letter, using the letter array held by Sidebar.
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

/**
 * Des:分享的陌生人的adapter
 */

public class ShareFriendAdapter extends BaseAdapter {
    private List<CollectFriendEntry.ContentBean.FlistBean> mData = null;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener mClickListener;
    /**
     * Text for the count label under the last row. It stays empty until setNum is called, and
     * setNum does not redraw by itself.
     */
    String num = "";

    public ShareFriendAdapter(List<CollectFriendEntry.ContentBean.FlistBean> data, Context context) {
        mData = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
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

        // Rows are inflated only when there is nothing to recycle. Every text and visibility is
        // set on each bind, so a recycled row keeps no leftover state.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_collect, null);
        }
        CollectFriendEntry.ContentBean.FlistBean bean = mData.get(position);
        TextView tv_count = ViewHolderUtil.get(convertView, R.id.tv_count);
        TextView name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView fz_title = ViewHolderUtil.get(convertView, R.id.fz_title);
        TextView tv_phone = ViewHolderUtil.get(convertView, R.id.tv_phone);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
        ImageView iv_header_frame = ViewHolderUtil.get(convertView, R.id.iv_header_frame);
        ImageView star1 = ViewHolderUtil.get(convertView, R.id.star1);
        ImageView star2 = ViewHolderUtil.get(convertView, R.id.star2);
        ImageView iv_vip = ViewHolderUtil.get(convertView, R.id.iv_vip);
        View ls1 = ViewHolderUtil.get(convertView, R.id.ls1);
        View line2 = ViewHolderUtil.get(convertView, R.id.line2);

        line2.setVisibility(View.VISIBLE);

        name.setText(StrUtil.nullToStr(bean.getUsername()));
        tv_phone.setText(StrUtil.nullToStr(bean.getMobile()));
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setText(StrUtil.nullToStr(bean.getRegtime()));

        iv_header.setOnClickListener(mClickListener);
        iv_header.setClickable(true);
        // The user id goes into tag_01 so an avatar click handler can tell whose avatar was
        // tapped.
        iv_header.setTag(R.id.tag_01, StrUtil.nullToStr(bean.getId()));

        ImageLoadUtil.loadCircleImg(context, StrUtil.nullToStr(bean.getHeadicon()), iv_header);
        int id;
        // Each nickname string becomes StrUtil.nullToInt of it minus one, is clamped by getId, and
        // then picks an image from Config.Common.StarTxtIds. For example, "3" gives index 2. A
        // second badge appears only when there are two or more nicknames, and with none both
        // badges are hidden.
        if (bean.getNickname() != null && bean.getNickname().size() != 0) {
            String nick = bean.getNickname().get(0);
            id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick) - 1)];
            star1.setImageResource(id);

            if (bean.getNickname().size() > 1) {
                String nick1 = bean.getNickname().get(1);
                id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(nick1) - 1)];
                star2.setImageResource(id);
                star2.setVisibility(View.VISIBLE);
            } else {
                star2.setVisibility(View.GONE);
            }
            star1.setVisibility(View.VISIBLE);
        } else {
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);

        }
        // The frame and the VIP mark show when either vip or appvip equals "1".
        if (StrUtil.nullToStr(bean.getVip()).equals("1") || StrUtil.nullToStr(bean.getAppvip()).equals("1")) {
            iv_header_frame.setVisibility(View.VISIBLE);
            iv_vip.setVisibility(View.VISIBLE);

        } else {
            iv_header_frame.setVisibility(View.GONE);
            iv_vip.setVisibility(View.GONE);
        }
        // 每组首字母的第一个item显示字母标题
        if (position == 0) {
            fz_title.setVisibility(View.VISIBLE);
            ls1.setVisibility(View.GONE);

        } else if (bean.getFirstAlphabet().charAt(0) != mData.get(position - 1).getFirstAlphabet().charAt(0)) {
            // Only the first character of each first-letter string is compared, so
            // getFirstAlphabet must be non-empty for this row and the row above. A group's first
            // row shows the header and hides the divider ls1, and later rows do the reverse.
            fz_title.setVisibility(View.VISIBLE);
            ls1.setVisibility(View.GONE);
        } else {
            fz_title.setVisibility(View.GONE);
            ls1.setVisibility(View.VISIBLE);
        }
        fz_title.setText(StrUtil.nullToStr(bean.getFirstAlphabet()));

        // Only the last row shows the count. For a list of 10 entries, that is position 9.
        if (position == mData.size() - 1) {
            tv_count.setText(num);
            tv_count.setVisibility(View.VISIBLE);
        } else {
            tv_count.setVisibility(View.GONE);
        }

        return convertView;
    }

    public void setNum(String num) {
        this.num = num;
    }

    /**
     * 获取首字母首次出现的位置
     */
    public int getPositionForSection(int sectionIndex) {
        // Scans linearly and returns the first row whose first letter equals the first character
        // of the chosen section, or -1 when no row has that letter. sectionIndex must be within
        // the Sidebar alphabet array.
        for (int i = 0; i < getCount(); i++) {
            if (((String) getSections()[sectionIndex]).charAt(0) == mData.get(i).getFirstAlphabet().charAt(0)) {
                LogUtil.e("所选字母：" + mData.get(i).getFirstAlphabet().charAt(0));

                return i;
            }
        }
        return -1;
    }

    /**
     * 获取引导数组
     */
    public Object[] getSections() {
        // Arrays.copyOf returns a new array, so changing the result leaves Sidebar.alphabets
        // untouched.
        return Arrays.copyOf(Sidebar.alphabets, Sidebar.alphabets.length);
    }

    /**
     * Clamps a star index to the range 0 to 13 and sends anything outside it to 0. For example,
     * nickname "0" gives -1 and nickname "20" gives 19, and both become 0.
     */
    private int getId(int i) {
        if (i < 0 || i >= 14) {
            return 0;
        }
        return i;
    }
}
