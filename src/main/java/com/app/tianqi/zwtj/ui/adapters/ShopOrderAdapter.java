/*
 * Renders each shop order as a row with its order number, status, item details, a computed total
 * and an optional action button. The total comes from price times count in BigDecimal, and its
 * currency form depends on the order's type field. The isGF flag is read on every getView and
 * swaps the summary label. A single click listener given at construction is shared by every row's
 * action button, and each button carries its row position as its tag.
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
import com.app.tianqi.zwtj.models.ShopOrderEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.math.BigDecimal;
import java.util.List;

/**
 * 订单列表适配器
 */
public class ShopOrderAdapter extends BaseAdapter {

    private List<ShopOrderEntry.ContentBean.ListBean> mData;
    private Context context;
    private LayoutInflater inflater;
    private View.OnClickListener onClickListener;
    private boolean isGF = false;

    public ShopOrderAdapter(List<ShopOrderEntry.ContentBean.ListBean> mData, Context context, View.OnClickListener onClickListener) {
        this.mData = mData;
        this.context = context;
        this.onClickListener = onClickListener;
        inflater = LayoutInflater.from(this.context);
    }


    public List<ShopOrderEntry.ContentBean.ListBean> getmData() {
        return mData;
    }

    public void setmData(List<ShopOrderEntry.ContentBean.ListBean> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    public boolean isGF() {
        return isGF;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already drawn keep the old label until the list
     * redraws.
     */
    public void setGF(boolean GF) {
        isGF = GF;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId both return the constant 0 rather than the row's bean or position.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShopOrderEntry.ContentBean.ListBean bean = mData.get(position);
        // Recycled views are reused, so every field below is rewritten on each call. This includes
        // both visibility branches of the action button, so a hidden or shown state never carries
        // over from another row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_shop_order, null);
        }
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tv_buzhi = ViewHolderUtil.get(convertView, R.id.tv_buzhi);
        TextView tv_status = ViewHolderUtil.get(convertView, R.id.tv_status);
        ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_content);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        TextView tv_count = ViewHolderUtil.get(convertView, R.id.tv_count);
        TextView tv_shop_count = ViewHolderUtil.get(convertView, R.id.tv_order_count);
        TextView tv_price = ViewHolderUtil.get(convertView, R.id.tv_price);
        String price = "0";
        if (isGF) {
            tv_shop_count.setText("合计：");
        } else {
            tv_shop_count.setText("共计" + bean.getCount() + "件商品    合计：");
        }
        // The total is count times unit price in decimal, without trailing zeros: 3 × 19.9 shows
        // as 59.7 and 2 × 45 as 90. If parsing throws, the price stays 0.
        try {
            price = BigDecimal.valueOf(StrUtil.nullToDouble(bean.getPrice())).multiply(BigDecimal.valueOf(StrUtil.nullToLong(bean.getCount()))).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The position is stored as the tag so the shared listener can tell which row's button was
        // clicked. It is set even when the button ends up hidden.
        tv_buzhi.setTag(position);
        if (StrUtil.nullToStr(bean.getTag()).equals("1")) {
            tv_buzhi.setVisibility(View.VISIBLE);
            tv_buzhi.setOnClickListener(onClickListener);
        } else {
            tv_buzhi.setVisibility(View.GONE);
        }

        tv_title.setText("订单号：" + bean.getOrder_num());
        tv_status.setText(bean.getStatus());
        tv_name.setText("" + bean.getShop_name());
        tv_content.setText("" + bean.getDesc());
        tv_time.setText("" + bean.getPay_time());
        tv_count.setText("X" + bean.getCount());
        // Type "4" puts the unit name after the amount. Every other type gets the fullwidth yen
        // sign U+FFE5 before it.
        if (StrUtil.nullToStr(bean.getType()).equals("4")) {//天玉
            tv_price.setText(price + "天玉");
        } else {//人民币
            tv_price.setText("\uffe5" + price);
        }

        // The image is loaded into the reused ImageView on every bind, so the header always
        // matches the current bean.
        ImageLoadUtil.loadImg(context, bean.getShop_img(), iv_header);
        return convertView;
    }
}
