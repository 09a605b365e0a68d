/*
 * Builds catalogue rows that show a book's name, how many users have added it, and an add or
 * remove button. A button click goes to the listener the caller supplied, with the row position
 * stored as the clicked view's tag.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.AddBookEntry;

import java.util.HashMap;
import java.util.List;

public class AddBookAdapter extends BaseAdapter {
	Context mContext;
	List<AddBookEntry.ContentBean.BooklistBean> mList;
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	private View.OnClickListener mOnClickListener;

	public AddBookAdapter(Context mContext, List<AddBookEntry.ContentBean.BooklistBean> mList,View.OnClickListener mOnClickListener) {

		this.mContext = mContext;
		this.mList = mList;
		this.mOnClickListener=mOnClickListener;
	}

	public void setCount(Context mContext, List<AddBookEntry.ContentBean.BooklistBean> mList) {
		this.mContext = mContext;
		this.mList = mList;
		notifyDataSetChanged();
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
		// The cache is emptied first, so the lookup below always misses and each call inflates a
		// fresh row.
		lmap.clear();
		if (lmap.get(position) == null) {
			mViewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_book_layout, null);
			lmap.put(position, view);
			view.setTag(mViewHolder);
			mViewHolder.book_name=(TextView)view.findViewById(R.id.book_name);
			mViewHolder.desc=(TextView)view.findViewById(R.id.desc);
			mViewHolder.add_remove_btn=(TextView) view.findViewById(R.id.add_remove_btn);

		} else {
			view = lmap.get(position);
			mViewHolder = (ViewHolder) view.getTag();
		}
		 
		mViewHolder.desc.setText("已有"+mList.get(position).getAddnum()+"人共修");
		mViewHolder.book_name.setText(mList.get(position).getName());
		// Flag "0" gets the highlighted 添加 button; any other value gets the gray 移除 button.
		if (mList.get(position).getMyadd().equals("0")) {
			mViewHolder.add_remove_btn.setBackgroundResource(R.drawable.btn_write_border);
			mViewHolder.add_remove_btn.setTextColor(mContext.getResources().getColor(R.color.main_color));
			mViewHolder.add_remove_btn.setText("添加");
		}else{
			mViewHolder.add_remove_btn.setBackgroundResource(R.drawable.btn_write_gray_border);
			mViewHolder.add_remove_btn.setTextColor(mContext.getResources().getColor(R.color.gray999));
			mViewHolder.add_remove_btn.setText("移除");
		}
		mViewHolder.add_remove_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is put on the view just before the callback, so the caller can read
				// it with getTag().
				v.setTag(position);
				mOnClickListener.onClick(v);
			}
		});
		return view;
	}

	class ViewHolder {
		public TextView book_name,desc;

		public TextView add_remove_btn;
	}
}
