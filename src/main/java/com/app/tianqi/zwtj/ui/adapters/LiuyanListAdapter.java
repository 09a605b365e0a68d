/*
 * Lists the entries of LiuyanListEntry content, one row each with a round avatar, user name, time
 * and message text. A type label is shown only when is_open is "2". Every avatar gets the same
 * click listener passed to the constructor, with the entry's uid under tag_01, so that one
 * listener can tell which user was tapped. The row view is reused when the list supplies one.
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
import com.app.tianqi.zwtj.models.LiuyanListEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class LiuyanListAdapter extends BaseAdapter {
    private Context context;
    private List<LiuyanListEntry.ContentBean> mData = null;


    private LayoutInflater inflater;
    private View.OnClickListener mClickListener;

    public LiuyanListAdapter(List<LiuyanListEntry.ContentBean> mData, Context context, View.OnClickListener mClickListener) {
        this.mData = mData;
        this.context = context;
        this.mClickListener=mClickListener;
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
        // Every row reports id 0; the uid on the avatar tag is what identifies the entry.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_persion, null);
        }
        LiuyanListEntry.ContentBean bean = mData.get(position);
        ImageView iv_header_liuyan = ViewHolderUtil.get(convertView, R.id.iv_header_liuyan);
        View ls2 = ViewHolderUtil.get(convertView,R.id.ls2);
        TextView tv_title_liuyan = ViewHolderUtil.get(convertView, R.id.tv_title_liuyan);
        TextView tv_type_liuyan = ViewHolderUtil.get(convertView,R.id.tv_type_liuyan);
        TextView tv_time_liuyan = ViewHolderUtil.get(convertView, R.id.tv_time_liuyan);
        TextView tv_content_liuyan = ViewHolderUtil.get(convertView,R.id.tv_content_liuyan);
        // ls2 is hidden on every bind, whatever the entry.
        ls2.setVisibility(View.GONE);
        ImageLoadUtil.loadCircleImg(context, StrUtil.nullToStr(bean.getHeadicon()), iv_header_liuyan);
        tv_title_liuyan.setText(StrUtil.nullToStr(bean.getUsername()));
        tv_time_liuyan.setText(StrUtil.nullToStr(bean.getAdd_time()));
        tv_content_liuyan.setText(StrUtil.nullToStr(bean.getMessage()));
        // The shared listener is attached on each bind, and the uid tag is replaced right after,
        // so a recycled avatar reports the current entry's user.
        iv_header_liuyan.setOnClickListener(mClickListener);
        iv_header_liuyan.setClickable(true);
        iv_header_liuyan.setTag(R.id.tag_01,bean.getUid());
        // Only is_open "2" shows tv_type_liuyan. All other values hide it, which also clears a
        // label left on a recycled row.
        if (StrUtil.nullToStr(bean.getIs_open()).equals("2")) {
            tv_type_liuyan.setVisibility(View.VISIBLE);
        }else {
            tv_type_liuyan.setVisibility(View.GONE);
        }
        return convertView;
    }
}
