/*
 * Feeds a list view with either coupon cards or shop items, both read from the first StoreEntry in
 * the list and chosen by the type given at construction or through setCount. getCount, getItem and
 * getView all branch on that same type and read mList.get(0), so only the first entry's coupon or
 * shop list is ever shown. Each row is inflated anew and sized from the window width through
 * DipUtil. Coupon rows also write their computed label back into the coupon object.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.StoreEntry;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.List;

public class ShareStoreAdapter extends BaseAdapter {
    public static final int COUPON_LIST = 0;
    public static final int SHOP_LIST = 1;
    /**
     * Selects which of the first entry's two lists backs the adapter. Any value other than the two
     * constants makes the adapter empty, and getView then returns the passed view unchanged.
     */
    private int type = COUPON_LIST;
    private Context mContext;
    private List<StoreEntry> mList;

    public ShareStoreAdapter(Context context, List<StoreEntry> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
    }

    /**
     * Replaces the context, list and type together and then triggers a redraw. The list is kept by
     * reference, so later changes to it show after the next notify.
     */
    public void setCount(Context context, List<StoreEntry> list, int type) {
        mContext = context;
        mList = list;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives 0 rows, so element 0 is only read when it exists. Any type other
        // than COUPON_LIST or SHOP_LIST also gives 0 rows.
        int count = 0;
        if (type == COUPON_LIST) {
            if (mList.size() == 0) {
                count = 0;
            } else {
                count = mList.get(0).getCouponList().size();
            }
        } else if (type == SHOP_LIST) {
            if (mList.size() == 0) {
                count =  0;
            } else {
                count = mList.get(0).getShopList().size();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a type other than COUPON_LIST or SHOP_LIST. It reads element 0 without a
        // size check, relying on getCount() being 0 for an empty list.
        Object item = null;
        if (type == COUPON_LIST) {
            item = mList.get(0).getCouponList().get(position);
        } else if (type == SHOP_LIST) {
            item = mList.get(0).getShopList().get(position);
        }
        return item;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 50;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (type == COUPON_LIST) {
            // A new layout is inflated on every call, so convertView is never reused and every
            // field of the row is set from scratch.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_coupon_layout, null);
            RelativeLayout card_page_rela = (RelativeLayout) convertView.findViewById(R.id.card_page_rela);
            // The card spans the window width minus 20dp, and its height is 70/227 of that width.
            // Example: with a 1080 window where dip2px(20) gives 60, the card is 1020 wide and
            // 1020*70/227 = 314 high in integer math.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 20), (DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 20)) * 70 / 227);
            // The 10dp side margins add up to the 20dp taken off the width, so the card fits the
            // row, with 14dp above it.
            params.setMargins(DipUtil.dip2px(mContext, 10), DipUtil.dip2px(mContext, 14), DipUtil.dip2px(mContext, 10), 0);
            card_page_rela.setLayoutParams(params);
            LinearLayout card_line1 = (LinearLayout) convertView.findViewById(R.id.card_line1);
            // The left block takes a third of the card width at full height.
            // Example: 1020/3 = 340.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 20)) / 3, LinearLayout.LayoutParams.MATCH_PARENT);
            card_line1.setLayoutParams(params1);
            LinearLayout card_page_line = (LinearLayout) convertView.findViewById(R.id.card_page_line);
            TextView card_tv1 = (TextView) convertView.findViewById(R.id.card_tv1);
            TextView price = (TextView) convertView.findViewById(R.id.price);
            TextView card_tv2 = (TextView) convertView.findViewById(R.id.card_tv2);
            TextView card_name = (TextView) convertView.findViewById(R.id.card_name);
            TextView card_desc = (TextView) convertView.findViewById(R.id.card_desc);
            TextView full_price_use = (TextView) convertView.findViewById(R.id.full_price_use);
            TextView price_name = (TextView) convertView.findViewById(R.id.price_name);
            TextView bean_num = (TextView) convertView.findViewById(R.id.bean_num);
            LinearLayout card_line2 = (LinearLayout) convertView.findViewById(R.id.card_line2);

            card_name.setText(mList.get(0).getCouponList().get(position).getName());
            card_desc.setText(mList.get(0).getCouponList().get(position).getDesc());
            bean_num.setText(mList.get(0).getCouponList().get(position).getPrice());
            full_price_use.setText("订单满" + mList.get(0).getCouponList().get(position).getFull_price() + "元可用");
            // getType() must be non-null. Types 1, 2 and 3 each choose a background and which
            // price texts are visible.
            if (mList.get(0).getCouponList().get(position).getType().equals("1")) {//折扣赠送
                card_page_line.setBackgroundResource(R.drawable.home_card2);
                card_line2.setVisibility(View.VISIBLE);
                card_tv1.setVisibility(View.GONE);
                card_tv2.setVisibility(View.VISIBLE);
                card_name.setTextSize(18);
                // The deduction price must parse as a double and is multiplied by 10 for display.
                // For example, "0.8" becomes 8.0, and both the price and the label text show 8.0.
                double decPrice = Double.valueOf(mList.get(0).getCouponList().get(position).getDeduction_price()) * 10;
                price.setText(String.valueOf(decPrice));
                price_name.setText(String.valueOf(decPrice) + "折代金券");
            } else if (mList.get(0).getCouponList().get(position).getType().equals("2")) {//满减送
                card_page_line.setBackgroundResource(R.drawable.home_card1);
                card_line2.setVisibility(View.VISIBLE);
                card_tv1.setVisibility(View.VISIBLE);
                card_tv2.setVisibility(View.GONE);
                card_name.setTextSize(18);
                // Here the deduction price string is shown as given, without parsing.
                price.setText(mList.get(0).getCouponList().get(position).getDeduction_price());
                price_name.setText(mList.get(0).getCouponList().get(position).getDeduction_price() + "元代金券");
            } else if (mList.get(0).getCouponList().get(position).getType().equals("3")) {//提问券
                card_page_line.setBackgroundResource(R.drawable.home_card3);
                // Type 3 hides the price block, leaves the price text unset and shows only the
                // name, at a larger size.
                card_line2.setVisibility(View.GONE);
                card_name.setTextSize(25);
                price_name.setText("提问券");
            }
            // Stores the label just shown back into the coupon object, so later code holding that
            // coupon can read it. For a type outside 1 to 3, the label is whatever the inflated
            // layout holds.
            mList.get(0).getCouponList().get(position).setShowname(price_name.getText().toString());
        } else if (type == SHOP_LIST) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_shop_layout, null);
            RelativeLayout image_rela = (RelativeLayout) convertView.findViewById(R.id.image_rela);
            // The image area is full width, with its height at 370/750 of the window width. For
            // example, a width of 1080 gives 1080*370/750 = 532.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DipUtil.getWindowWidth(mContext) * 370 / 750);
            image_rela.setLayoutParams(params);
            ImageView imageview = (ImageView) convertView.findViewById(R.id.imageview);
            TextView shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            TextView price_num = (TextView) convertView.findViewById(R.id.price_num);
            TextView desc = (TextView) convertView.findViewById(R.id.desc);
            ImageLoadUtil.loadImg(mContext, mList.get(0).getShopList().get(position).getImg_url(), imageview);
            shop_name.setText(mList.get(0).getShopList().get(position).getName());
            price_num.setText(mList.get(0).getShopList().get(position).getPrice());
            desc.setText(mList.get(0).getShopList().get(position).getDesc());
        }
        // For an unrecognised type this returns the convertView passed in, which may be null.
        return convertView;
    }
}
