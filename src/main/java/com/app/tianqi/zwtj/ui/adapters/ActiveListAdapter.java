/*
 * Adapter for the activity list. Each row shows an image sized to the screen width less 24dp at a
 * 702:300 ratio, then name, intro and start/end time. The size is worked out once in the
 * constructor, and setCount swaps in a new list and redraws.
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
import com.app.tianqi.zwtj.models.ActiveEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 活动列表：活动图（宽为屏宽减24dp，宽高比 702:300）、名称、简介、起止时间。行点击由 ActiveListActivity 处理。
 */
public class ActiveListAdapter extends BaseAdapter {
    private Context mContext;
    private List<ActiveEntry.ContentBean> mList;
    /**
     * The 750 default is overwritten in the constructor before any row is drawn.
     */
    private int mWidth = 750;

    public ActiveListAdapter(Context mContext, List<ActiveEntry.ContentBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Worked out once, so a rotation or a window resize after construction does not change row
        // image sizes.
        mWidth = DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24);
    }

    //更新活动列表
    public void setCount(Context mContext, List<ActiveEntry.ContentBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        // Replaces the list reference and redraws. The caller's later edits to the old list no
        // longer show.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_active_list_layout, null);
        }
        ActiveEntry.ContentBean bean = mList.get(position);
        ImageView active_image = ViewHolderUtil.get(convertView, R.id.active_image);
        TextView active_name = ViewHolderUtil.get(convertView, R.id.active_name);
        TextView active_content = ViewHolderUtil.get(convertView, R.id.active_content);
        TextView active_time = ViewHolderUtil.get(convertView, R.id.active_time);

        // Integer division rounds the height down, for example mWidth 1056 gives 1056 * 300 / 702
        // = 451.
        DipUtil.setViewWidthHeight(active_image, mWidth, mWidth * 300 / 702);
        ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(bean.getImg_url()), active_image);
        active_name.setText(StrUtil.nullToStr(bean.getActive_name()));
        active_content.setText(StrUtil.nullToStr(bean.getActive_content()));
        // Null start or end times come through nullToStr, so the "至" template is always built.
        active_time.setText("活动时间：" + StrUtil.nullToStr(bean.getStart_time()) + " 至 " + StrUtil.nullToStr(bean.getEnd_time()));
        return convertView;
    }
}
