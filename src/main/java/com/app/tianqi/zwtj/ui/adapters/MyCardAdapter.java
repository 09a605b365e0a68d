/*
 * Shows the user's coupon cards, one row per entry, with sizes derived from the screen width and
 * looks chosen by card type and by a list-wide index. Views are cached per position in lmap, each
 * holding its ViewHolder as a tag. Every bind refills text, sizes and backgrounds, so a cached row
 * still shows current data. Type "1" is a discount card, "2" a cash coupon and "3" a package card.
 * Index 0 shows the normal background, while 1 or 2 show the greyed background plus one of two
 * seals. setCount replaces context, list and index and triggers a redraw.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.MyCardEntry;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.HashMap;
import java.util.List;

public class MyCardAdapter extends BaseAdapter {

    /**
     * Maps each position to the row view first built for it; entries are never removed, so after
     * setCount the old views are reused for positions that still exist.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    Context mContext;
    List<MyCardEntry.ContentBean> mList;
    private int screenWidth = 0;
    /**
     * Selects the card state for the whole list: 0 normal, 1 and 2 greyed with seal home_seal1 or
     * home_seal2.
     */
    int index;

    public MyCardAdapter(Context mContext, List<MyCardEntry.ContentBean> mList, int index) {
        this.mContext = mContext;
        this.mList = mList;
        screenWidth = DipUtil.getWindowWidth(mContext);
        this.index = index;
    }

    //更新卡券列表
    public void setCount(Context mContext, List<MyCardEntry.ContentBean> mList, int index) {
        this.mContext = mContext;
        this.mList = mList;
        this.index = index;
        this.notifyDataSetChanged();
        screenWidth = DipUtil.getWindowWidth(mContext);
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder mViewHolder;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_card_layout, null);
            mViewHolder.card_page_line = (LinearLayout) view.findViewById(R.id.card_page_line);
            mViewHolder.card_tv1 = (TextView) view.findViewById(R.id.card_tv1);
            mViewHolder.card_tv2 = (TextView) view.findViewById(R.id.card_tv2);
            mViewHolder.price = (TextView) view.findViewById(R.id.price);
            mViewHolder.card_name = (TextView) view.findViewById(R.id.card_name);
            mViewHolder.card_desc = (TextView) view.findViewById(R.id.card_desc);
            mViewHolder.full_price_use = (TextView) view.findViewById(R.id.full_price_use);
            mViewHolder.card_date = (TextView) view.findViewById(R.id.card_date);
            mViewHolder.card_line1 = (LinearLayout) view.findViewById(R.id.card_line1);
            mViewHolder.card_line2 = (LinearLayout) view.findViewById(R.id.card_line2);
            mViewHolder.card_page_rela = (RelativeLayout) view.findViewById(R.id.card_page_rela);
            mViewHolder.stag_image = (ImageView) view.findViewById(R.id.stag_image);

            // The holder is stored as the tag so the cached branch can get it back with getTag.
            lmap.put(position, view);
            view.setTag(mViewHolder);
        } else {
            view = lmap.get(position);
            mViewHolder = (ViewHolder) view.getTag();
        }

        mViewHolder.card_name.setText(mList.get(position).getName());
        mViewHolder.full_price_use.setText("订单满" + mList.get(position).getFull_price() + "元可用");
        mViewHolder.card_date.setText(mList.get(position).getPast_time());
        mViewHolder.card_desc.setText(mList.get(position).getDesc());

        // Card height keeps a 702:220 ratio of the width left after 8dp side margins; for example
        // screenWidth 1080 with 16dp as 48px gives (1080-48)*220/702 = 323 after integer division.
        int height = ((screenWidth - (DipUtil.dip2px(mContext, 16))) * 220 / 702);

        LinearLayout.LayoutParams card_line1_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
        card_line1_params.leftMargin = DipUtil.dip2px(mContext, 8);
        card_line1_params.rightMargin = DipUtil.dip2px(mContext, 8);
        card_line1_params.topMargin = DipUtil.dip2px(mContext, 8);
        // Every card has an 8dp top margin; only the last one adds an 8dp bottom margin, so the
        // gaps between cards are not doubled.
        if (position == mList.size() - 1) {
            card_line1_params.bottomMargin = DipUtil.dip2px(mContext, 8);
        } else {
            card_line1_params.bottomMargin = DipUtil.dip2px(mContext, 0);
        }
        mViewHolder.card_page_rela.setLayoutParams(card_line1_params);

        // card_page_line fills card_page_rela at the same height.
        RelativeLayout.LayoutParams card_rela_params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, height);
        mViewHolder.card_page_line.setLayoutParams(card_rela_params);

        // The left block takes 252/703 of the same inner width; with 1032px inner width that is
        // 260064/703 = 369px.
        int wLine1Width = (screenWidth - (DipUtil.dip2px(mContext, 16))) * 252 / 703;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wLine1Width, height);
        mViewHolder.card_line1.setLayoutParams(params);
        mViewHolder.card_line1.setGravity(Gravity.CENTER);
        mViewHolder.card_line1.setOrientation(LinearLayout.VERTICAL);

        // getType() must not be null; a type other than "1", "2" or "3" leaves the card's visuals
        // as any earlier bind of this cached view set them.
        if (mList.get(position).getType().equals("1")) {
            //折扣
            mViewHolder.card_line2.setVisibility(View.VISIBLE);
            mViewHolder.card_tv1.setVisibility(View.GONE);
            mViewHolder.card_tv2.setVisibility(View.VISIBLE);
            mViewHolder.card_name.setTextSize(18);
            // An index other than 0, 1 or 2 sets no background here and leaves stag_image as it
            // was.
            if (index == 0) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card2);
                mViewHolder.stag_image.setVisibility(View.GONE);
            } else if (index == 1) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card2_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal1);
            } else if (index == 2) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card2_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal2);
            }
            // The discount value is shown times ten, so a deduction_price of "0.8" is shown as
            // "8.0"; a non-numeric value makes Double.valueOf throw NumberFormatException.
            double price_txt = Double.valueOf(mList.get(position).getDeduction_price()) * 10;
            mViewHolder.price.setText(String.valueOf(price_txt));

        } else if (mList.get(position).getType().equals("2")) {
            //现金券
            mViewHolder.card_line2.setVisibility(View.VISIBLE);
            mViewHolder.card_tv1.setVisibility(View.VISIBLE);
            mViewHolder.card_tv2.setVisibility(View.GONE);
            mViewHolder.card_name.setTextSize(18);
            if (index == 0) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card1);
                mViewHolder.stag_image.setVisibility(View.GONE);
            } else if (index == 1) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card1_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal1);
            } else if (index == 2) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card1_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal2);
            }

            // Cash coupons show deduction_price as given, with no scaling.
            mViewHolder.price.setText(mList.get(position).getDeduction_price());
        } else if (mList.get(position).getType().equals("3")) {
            //卜算包
            mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3);
            // Package cards hide card_line2 and use a larger name; their background is set to
            // home_card3 first, so an index outside 0 to 2 still has one.
            mViewHolder.card_line2.setVisibility(View.GONE);
            mViewHolder.card_name.setTextSize(25);
            if (index == 0) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3);
                mViewHolder.stag_image.setVisibility(View.GONE);
            } else if (index == 1) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal1);
            } else if (index == 2) {
                mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3_dis);
                mViewHolder.stag_image.setVisibility(View.VISIBLE);
                mViewHolder.stag_image.setImageResource(R.drawable.home_seal2);
            }
            mViewHolder.price.setText(mList.get(position).getDeduction_price());
        }

        return view;
    }

    class ViewHolder {
        public LinearLayout card_page_line;
        public TextView card_tv1;
        public TextView card_tv2;
        public TextView price;
        public TextView card_name;
        public TextView card_desc;
        public TextView full_price_use;
        public TextView card_date;
        public LinearLayout card_line1;
        public LinearLayout card_line2;
        public RelativeLayout card_page_rela;
        public ImageView stag_image;

    }
}
