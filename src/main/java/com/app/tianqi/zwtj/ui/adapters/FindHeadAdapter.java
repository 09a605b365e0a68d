/*
 * Binds a list of shop banners to a list view, one image per row, and sizes every row from a
 * single width worked out once in the constructor. setCount swaps in a new context and list and
 * asks the list to redraw. getView reuses a recycled row when one is given, resizes its image and
 * starts loading the entry's image URL.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.FindIndexEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 发现页顶部的分类横幅：每行一张图，宽为屏宽减24dp，宽高比 702:300，图上方留12dp，
 * 与 FindFragment 给 topListView 算的高度 (12dp + 图高) * 行数 一致。行点击由 FindFragment 处理。
 */
public class FindHeadAdapter extends BaseAdapter {
    private Context mContext;
    private List<FindIndexEntry.ContentBean.ShopBean> mList;
    /**
     * Pixel width of each banner image. The constructor replaces the 750 start value before any
     * row is drawn, so a later change in screen width is not picked up.
     */
    private int mWidth = 750;

    public FindHeadAdapter(Context mContext, List<FindIndexEntry.ContentBean.ShopBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
        mWidth = DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24);
    }

    //更新横幅列表
    public void setCount(Context mContext, List<FindIndexEntry.ContentBean.ShopBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_one_imageview, null);
        }
        ImageView imageview = ViewHolderUtil.get(convertView, R.id.imageview);
        // The height follows the 702:300 ratio with integer division. For example, a width of
        // 1056px gives 1056 * 300 / 702 = 451px, with 451.28 truncated.
        DipUtil.setViewWidthHeight(imageview, mWidth, mWidth * 300 / 702);
        // A null img_url is passed through nullToStr instead of going to the loader directly.
        ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(mList.get(position).getImg_url()), imageview);
        return convertView;
    }
}
