/*
 * Builds the rows of a list of usable coupon cards, each sized from the screen width and styled by
 * its coupon type and status. The list and context come from the constructor or from setCount,
 * which swaps the list and refreshes. getView keeps one row view per position in lmap and fills in
 * name, price, threshold, expiry and description on every call, then sets the card's size,
 * background, text size and visible parts.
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
import com.app.tianqi.zwtj.models.AbleUseCarsdEntry;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.HashMap;
import java.util.List;

public class AbleUseCardAdapter extends BaseAdapter {
	Context mContext;
	List<AbleUseCarsdEntry.ContentBean.CouponlistBean> mList;
	/**
	 * Row views keyed by position for the adapter's lifetime. A position shown once gets the same
	 * view back, and setCount does not clear this map.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	int index;
	/**
	 * Window width in pixels, read through DipUtil; every card dimension is computed from it.
	 */
	private int screenWidth=0;

	public AbleUseCardAdapter(Context mContext, List<AbleUseCarsdEntry.ContentBean.CouponlistBean> mList) {

		this.mContext = mContext;
		this.mList = mList;
		screenWidth= DipUtil.getWindowWidth(mContext);
	}

	public void setCount(Context mContext, List<AbleUseCarsdEntry.ContentBean.CouponlistBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		notifyDataSetChanged();
		// The width is read again for the new context.
		screenWidth=DipUtil.getWindowWidth(mContext);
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
		ViewHolder mViewHolder;
		View view = null;
		// convertView is not used. Reuse comes only from lmap, so each position is inflated at
		// most once and then filled in again on each call.
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_my_card_layout, null);
			mViewHolder.card_page_line=(LinearLayout)view.findViewById(R.id.card_page_line);
			mViewHolder.card_tv1=(TextView)view.findViewById(R.id.card_tv1);
			mViewHolder.card_tv2=(TextView)view.findViewById(R.id.card_tv2);
			mViewHolder.price=(TextView)view.findViewById(R.id.price);
			mViewHolder.card_name=(TextView)view.findViewById(R.id.card_name);
			mViewHolder.card_desc=(TextView)view.findViewById(R.id.card_desc);
			mViewHolder.full_price_use=(TextView)view.findViewById(R.id.full_price_use);
			mViewHolder.card_date=(TextView)view.findViewById(R.id.card_date);
			mViewHolder.card_line1=(LinearLayout) view.findViewById(R.id.card_line1);
			mViewHolder.card_line2=(LinearLayout) view.findViewById(R.id.card_line2);
			mViewHolder.card_page_rela=(RelativeLayout)view.findViewById(R.id.card_page_rela);
			mViewHolder.stag_image=(ImageView)view.findViewById(R.id.stag_image);
			lmap.put(position, view);
			view.setTag(mViewHolder);
		} else {

			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.card_name.setText(mList.get(position).getName());
		// A discount coupon (type "1") reads as in 我的卡券: "0.8" shows as "8.0" before 折.
		mViewHolder.price.setText(mList.get(position).getType().equals("1")
				? String.valueOf(Double.valueOf(mList.get(position).getDeduction_price()) * 10)
				: mList.get(position).getDeduction_price());
		// The threshold text wraps the full price in 订单满…元可用, so a full price of "100" shows as
		// 订单满100元可用.
		mViewHolder.full_price_use.setText("订单满"+mList.get(position).getFull_price()+"元可用");
		mViewHolder.card_date.setText(mList.get(position).getPast_time());

		mViewHolder.card_desc.setText(mList.get(position).getDesc());


		// The card height is the width left after 8dp margins on each side, scaled by 220/702. On
		// a 1080px screen where dip2px returns 48 for 16dp, that is 1032*220/702 = 323 with
		// integer division.
		LinearLayout.LayoutParams relaParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,(screenWidth-DipUtil.dip2px(mContext,16))*220/702);

		relaParams.leftMargin= DipUtil.dip2px(mContext,8);
		relaParams.rightMargin= DipUtil.dip2px(mContext,8);
		relaParams.topMargin= DipUtil.dip2px(mContext,4);
		relaParams.bottomMargin= DipUtil.dip2px(mContext,4);
		mViewHolder.card_page_rela.setLayoutParams(relaParams);


		RelativeLayout.LayoutParams pageParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,(screenWidth-DipUtil.dip2px(mContext,16))*220/702);

		mViewHolder.card_page_line.setLayoutParams(pageParams);

		// The left block takes 252/703 of that same width, which is 1032*252/703 = 369 in the
		// example, and the full card height.
		int widthWeight=(screenWidth-DipUtil.dip2px(mContext,16))*252/703;
		LinearLayout.LayoutParams c1=new LinearLayout.LayoutParams(widthWeight,(screenWidth-DipUtil.dip2px(mContext,16))*220/702);

		mViewHolder.card_line1.setLayoutParams(c1);
		mViewHolder.card_line1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);


		mViewHolder.card_line1.setOrientation(LinearLayout.VERTICAL);
		// Status 1 uses the normal card drawables with name size 18, or 25 for type 3. Any other
		// status uses the _dis drawables with size 15 for types 1 and 2. Type 1 shows card_tv2,
		// type 2 shows card_tv1 and type 3 hides card_line2. A type outside 1 to 3 leaves these
		// parts as the cached view last had them.
		if (mList.get(position).getStatus()==1) {

			if(mList.get(position).getType().equals("1")) {
				mViewHolder.card_line2.setVisibility(View.VISIBLE);
				mViewHolder.card_tv1.setVisibility(View.GONE);
				mViewHolder.card_tv2.setVisibility(View.VISIBLE);

				mViewHolder.card_name.setTextSize(18);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card2);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}else if(mList.get(position).getType().equals("2")){
				mViewHolder.card_line2.setVisibility(View.VISIBLE);
				mViewHolder.card_tv1.setVisibility(View.VISIBLE);
				mViewHolder.card_tv2.setVisibility(View.GONE);
				mViewHolder.card_name.setTextSize(18);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card1);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}else if(mList.get(position).getType().equals("3")){
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3);
				mViewHolder.card_line2.setVisibility(View.GONE);
				mViewHolder.card_name.setTextSize(25);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}
		}else{
			if(mList.get(position).getType().equals("1")) {
				mViewHolder.card_line2.setVisibility(View.VISIBLE);
				mViewHolder.card_tv1.setVisibility(View.GONE);
				mViewHolder.card_tv2.setVisibility(View.VISIBLE);

				mViewHolder.card_name.setTextSize(15);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card2_dis);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}else if(mList.get(position).getType().equals("2")){
				mViewHolder.card_line2.setVisibility(View.VISIBLE);
				mViewHolder.card_tv1.setVisibility(View.VISIBLE);
				mViewHolder.card_tv2.setVisibility(View.GONE);
				mViewHolder.card_name.setTextSize(15);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card1_dis);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}else if(mList.get(position).getType().equals("3")){
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3);
				mViewHolder.card_line2.setVisibility(View.GONE);
				mViewHolder.card_name.setTextSize(25);
				mViewHolder.card_page_line.setBackgroundResource(R.drawable.home_card3_dis);
				mViewHolder.stag_image.setVisibility(View.GONE);
			}
		}


		return view;
	}

	/**
	 * Holds the row's child views, which are found once at inflation and stored as the view's tag.
	 */
	class ViewHolder {
		public TextView full_price_use,card_date,card_desc,card_name;
		public LinearLayout card_page_line,card_line1,card_line2;
		public TextView card_tv1,card_tv2,price;
		public ImageView stag_image;
		public RelativeLayout card_page_rela;
	}
}
