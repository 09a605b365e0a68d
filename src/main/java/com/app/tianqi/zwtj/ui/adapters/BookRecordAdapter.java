/*
 * Shows a list of records, one row per ListBean, each with its name and its optime value as the
 * date text. getView keeps one inflated row per position in lmap and rebinds it on later calls
 * instead of using the convertView. setCount swaps the list and context and triggers a redraw.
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
import com.app.tianqi.zwtj.models.WriteRecordEntry;

import java.util.HashMap;
import java.util.List;

public class BookRecordAdapter extends BaseAdapter {
    private List<WriteRecordEntry.ContentBean.ListBean> mList;
    private Context mContext;


    /**
     * Cached rows by position, never cleared. After setCount, a reused row shows the new list's
     * data at that index.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public BookRecordAdapter(List<WriteRecordEntry.ContentBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    /**
     * The argument order is list, then context, the reverse of the other adapters in this package.
     */
    public void setCount(List<WriteRecordEntry.ContentBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list set by the constructor or setCount must be non-null.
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
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder mViewHolder;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_book_record_layout, null);
            lmap.put(position, view);
            view.setTag(mViewHolder);
            mViewHolder.record_book_name = (TextView) view.findViewById(R.id.record_book_name);
            mViewHolder.record_date = (TextView) view.findViewById(R.id.record_date);
        } else {
            view = lmap.get(position);
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.record_book_name.setText(mList.get(position).getName());
        mViewHolder.record_date.setText(mList.get(position).getOptime());
        return view;
    }

    class ViewHolder {
        public TextView record_book_name;
        public TextView record_date;
        public TextView book_name;
        public ImageView book_image;
        public TextView book_content;
    }

}
