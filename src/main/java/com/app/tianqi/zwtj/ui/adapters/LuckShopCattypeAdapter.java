/*
 * Shows each category entry as one image, sized to the window width less 24dp, in a row that
 * reuses convertView and finds its ImageView through ViewHolderUtil. The image keeps a 702:300
 * ratio, and only the last row gets a 10dp bottom margin.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.LuckShopCattypeEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class LuckShopCattypeAdapter extends BaseAdapter {
	// 定义Context
	private Context mContext;

	// 定义要显示的分类列表
	private List<LuckShopCattypeEntry.ContentBean> mList;
	
	/**
	 * Fallback width in pixels; the constructor replaces it with the window width minus 24dp.
	 */
	private int mWidth = 750;

	public LuckShopCattypeAdapter(List<LuckShopCattypeEntry.ContentBean> entrys, Context mContext) {
		this.mList = entrys;
		this.mContext = mContext;
		mWidth = DipUtil.getWindowWidth(mContext) - DipUtil.dip2px(mContext, 24);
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
		if (null == convertView)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_one_imageview, null);

		LuckShopCattypeEntry.ContentBean contentBean = mList.get(position);

		ImageView imageview = ViewHolderUtil.get(convertView, R.id.imageview);
		// Height follows a 702:300 ratio; for example a width of 1008 gives 1008*300/702 = 430
		// after integer division.
		DipUtil.setViewWidthHeight(imageview, mWidth, mWidth * 300 / 702);

		// 加载图片
		ImageLoadUtil.loadImg(mContext, contentBean.getImg_url(), imageview);
		
		// Other rows reset the margin to 0 because convertView may be a recycled last row still
		// carrying the 10dp margin. The cast requires the ImageView's parent to be a LinearLayout.
		if (position == mList.size() - 1) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview.getLayoutParams();
			layoutParams.bottomMargin = DipUtil.dip2px(mContext, 10);
		} else {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageview.getLayoutParams();
			layoutParams.bottomMargin = DipUtil.dip2px(mContext, 0);
		}
		
		return convertView;
	}

}
