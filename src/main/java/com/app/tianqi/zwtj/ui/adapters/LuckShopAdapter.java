/*
 * Binds a list of shop entries to rows of two layouts: entries with index_type 2 get the layout
 * with a discount badge and a plain image, and all others get the second layout with a circular
 * image. getView builds the row and fills in name, buyer count and description from the entry. It
 * then wires the row's click to the registered AppsLuckShopListener, passing the row position.
 * setCount swaps the list and context and asks the list to redraw.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.ShopListEntry;

import java.util.HashMap;
import java.util.List;

public class LuckShopAdapter extends BaseAdapter {
	public static final int LIST_ONE = 0x01;

	public static final int LIST_TWO = 0x02;

	// 定义Context
	private Context mContext;

	// 定义要显示的商品列表
	private List<ShopListEntry.ContentBean.ShoplistBean> mList;

	public LuckShopAdapter(List<ShopListEntry.ContentBean.ShoplistBean> entrys, Context mContext) {
		this.mList = entrys;
		this.mContext = mContext;
	}

	// 更新商品列表
	public void setCount(List<ShopListEntry.ContentBean.ShoplistBean> entrys, Context mContext) {
		this.mList = entrys;
		this.mContext = mContext;
		this.notifyDataSetChanged();
	}

	/**
	 * Per-position row cache read by getView; a position with no entry here gets a freshly
	 * inflated row and holder.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

	@Override
	public int getViewTypeCount() {
		// Matches the two row layouts that getView picks from index_type.
		return 2;
	}

	@Override
	public int getCount() {
		// The list must not be null; an empty list gives zero rows.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids shift whenever setCount replaces the list.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder mViewHolder;
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			// index_type 2 selects the layout with the discount image; any other value falls to
			// the second layout, which has no zhekou_imageView.
			if (mList.get(position).getIndex_type() == 2) {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_shop_list_one_layout, null);
				mViewHolder.shop_line = (LinearLayout) view.findViewById(R.id.shop_line);
				mViewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
				mViewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name);
				mViewHolder.buy_num = (TextView) view.findViewById(R.id.buy_num);
				mViewHolder.desc = (TextView) view.findViewById(R.id.desc);
				mViewHolder.zhekou_imageView = (ImageView) view.findViewById(R.id.zhekou_imageView);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.adapter_shop_list_two_layout, null);
				mViewHolder.shop_line = (LinearLayout) view.findViewById(R.id.shop_line);
				mViewHolder.imageview = (ImageView) view.findViewById(R.id.imageview);
				mViewHolder.shop_name = (TextView) view.findViewById(R.id.shop_name);
				mViewHolder.buy_num = (TextView) view.findViewById(R.id.buy_num);
				mViewHolder.desc = (TextView) view.findViewById(R.id.desc);
			}

		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}

		mViewHolder.shop_name.setText(mList.get(position).getShop_name());

		// Shows sur_num followed by the buyer-count text, for example 12 gives "12人购买".
		mViewHolder.buy_num.setText(mList.get(position).getSur_num() + "人购买");
		mViewHolder.desc.setText(mList.get(position).getDesc());
		// Same index_type test as above, so zhekou_imageView is only touched in rows that inflated
		// the first layout.
		if (mList.get(position).getIndex_type() == 2) {
			ImageLoadUtil.loadImg(mContext, mList.get(position).getList_img(), mViewHolder.imageview);
			// is_active "1" hides the discount badge and "2" shows it with dis_img; any other
			// value leaves the badge as the layout set it.
			if (mList.get(position).getIs_active().equals("1")) {
				mViewHolder.zhekou_imageView.setVisibility(View.GONE);
			} else if (mList.get(position).getIs_active().equals("2")) {
				mViewHolder.zhekou_imageView.setVisibility(View.VISIBLE);
				ImageLoadUtil.loadImg(mContext, mList.get(position).getDis_img(), mViewHolder.zhekou_imageView);
			}

		} else {
			ImageLoadUtil.loadCircleImg(mContext, mList.get(position).getList_img(), mViewHolder.imageview);
		}

		// A new listener is set on each bind; it captures this row's position and does nothing
		// until setAppsLuckShopListener has supplied a callback.
		mViewHolder.shop_line.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAppsLuckShopListener != null)
					mAppsLuckShopListener.onLuckClick(position);
			}
		});

		return view;
	}

	class ViewHolder {
		/** 整个条目布局 **/
		public LinearLayout shop_line;

		public ImageView imageview;

		/** 商品名称 **/
		public TextView shop_name;

		/** 购买人数 **/
		public TextView buy_num;

		/** 商品功效 **/
		public TextView desc;

		/** 折口 -图 **/
		public ImageView zhekou_imageView;

	}

	// 设置回调接口
	public interface AppsLuckShopListener {
		public void onLuckClick(int position);
	}

	private AppsLuckShopListener mAppsLuckShopListener;

	/**
	 * Clicks read this field when they happen, so a later listener replaces the earlier one for
	 * every row, including rows already shown.
	 */
	public void setAppsLuckShopListener(AppsLuckShopListener mAppsLuckShopListener) {
		this.mAppsLuckShopListener = mAppsLuckShopListener;
	}

}
