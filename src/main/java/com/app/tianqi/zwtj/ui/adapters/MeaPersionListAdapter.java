/*
 * Lists the people kept for measurement, one row each with name, birth string, relation and a male
 * or female avatar. Rows reuse convertView and find their views through ViewHolderUtil. When a
 * relation map is set, the stored relation code is shown through that map; with a null map the raw
 * code is shown.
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
import com.app.tianqi.zwtj.models.MeasurePresonListEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.HashMap;
import java.util.List;

public class MeaPersionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	// 定义要显示的测算人列表
	private List<MeasurePresonListEntry.ContentBean.ListBean> mData;
	/**
	 * Maps a relation code to its display text; it starts empty and can be replaced, or set to
	 * null, through setmRelaMap.
	 */
	private HashMap<String, String> mRelaMap = new HashMap<>();
	private Context context;

	public MeaPersionListAdapter(List<MeasurePresonListEntry.ContentBean.ListBean> data, Context context) {
		this.mData = data;
		this.context = context;
		inflater = LayoutInflater.from(context);
		DipUtil.getWindowWidth(context);
	}

	/**
	 * Returns the live map, so entries the caller adds show up on the next bind.
	 */
	public HashMap<String, String> getmRelaMap() {
		return mRelaMap;
	}

	public void setmRelaMap(HashMap<String, String> mRelaMap) {
		this.mRelaMap = mRelaMap;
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		MeasurePresonListEntry.ContentBean.ListBean listBean = mData.get(position);

		if (null == convertView)
			convertView = inflater.inflate(R.layout.layout_item_measure_persion_list, null);

		ImageView iv_header = ViewHolderUtil.get(convertView, R.id.iv_header);
		TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
		TextView tv_rela = ViewHolderUtil.get(convertView, R.id.tv_rela);

		TextView tv_content = ViewHolderUtil.get(convertView, R.id.tv_content);

		tv_name.setText(StrUtil.nullToStr(listBean.getUsername()));

		tv_content.setText(StrUtil.nullToStr(listBean.getBirstr()));

		if (mRelaMap != null) {
			// The relation value, after nullToStr, is the key into mRelaMap, and the "" prefix
			// turns the looked-up value into a string.
			tv_rela.setText("" + mRelaMap.get(StrUtil.nullToStr(listBean.getRelation())));
		} else {
			tv_rela.setText(StrUtil.nullToStr(listBean.getRelation()));
		}

		// Only sex "1" gets the male avatar; any other value shows the female one.
		if (listBean.getSex().equals("1")) {
			// 1男
			iv_header.setImageResource(R.drawable.fortune_man);
		} else {
			iv_header.setImageResource(R.drawable.fortune_woman);
		}

		return convertView;
	}
}
