/*
 * Shows shared orders with order number, status, name, description, time, total price and an
 * image, one row per entry. Rows are recycled through convertView, and child views are fetched
 * with ViewHolderUtil.get on each bind. setmData swaps the list and redraws. getmData hands back
 * that same list, so a caller that adds to it must then call notifyDataSetChanged.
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
import com.app.tianqi.zwtj.models.ShareOrderEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * Des:分享的订单的adapter
 */

public class ShareOrderAdapter extends BaseAdapter {
    private List<ShareOrderEntry.ContentBean> mData;
    private Context context;
    private LayoutInflater inflater;

    public ShareOrderAdapter(List<ShareOrderEntry.ContentBean> data, Context context) {
        mData = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter's own field, so edits through it change what the list displays.
     */
    public List<ShareOrderEntry.ContentBean> getmData() {
        return mData;
    }

    /**
     * The new list must be non-null, because getCount calls size on it.
     */
    public void setmData(List<ShareOrderEntry.ContentBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShareOrderEntry.ContentBean bean = mData.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_share_order, null);
        }
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tv_status = ViewHolderUtil.get(convertView, R.id.tv_status);
        ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_content);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);

        TextView tv_shop_count = ViewHolderUtil.get(convertView, R.id.tv_order_count);
        TextView tv_price = ViewHolderUtil.get(convertView, R.id.tv_price);
        // Only the price goes through nullToStr. Name, description and time are turned into text
        // by concatenating them with an empty string.
        String price = StrUtil.nullToStr(bean.getPrice());
        // The label 合计 is fixed text shown beside the price, and the order number is prefixed with
        // 订单号.
        tv_shop_count.setText("合计：");
        tv_title.setText("订单号：" + bean.getOrdernum());
        tv_status.setText(bean.getStatus());
        tv_name.setText("" + bean.getName());
        tv_content.setText("" + bean.getDesc());
        tv_time.setText("" + bean.getAdd_time());
        tv_price.setText(price);
        // The image is loaded on every bind, including for recycled rows, so each row shows its
        // own entry's picture.
        ImageLoadUtil.loadImg(context, bean.getImg_url(), iv_header);


        return convertView;
    }
}
