/*
 * Shows a list of type entries, one row per TypelistBean with its name, and tracks which row is
 * selected. getView inflates a row once per position, keeps it in lmap and reuses it on later
 * calls instead of using the convertView. It then styles the row as selected or not by comparing
 * its position with position_. A tap moves the selection, redraws every row, and passes the tapped
 * view on to the listener given to the constructor.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.AddBookEntry;
import com.app.tianqi.zwtj.utils.DipUtil;

import java.util.HashMap;
import java.util.List;

public class AddBookHAdapter extends BaseAdapter {
    private Context mContext;
    private List<AddBookEntry.ContentBean.TypelistBean> mList;
    private View.OnClickListener mOnClickListener;

    /**
     * Rows are keyed by position and kept for the adapter's lifetime. setCount does not clear this
     * map, so a position already seen keeps its view and is only rebound to the new list's data.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    public AddBookHAdapter(Context context, List<AddBookEntry.ContentBean.TypelistBean> list, View.OnClickListener listener) {
        mContext = context;
        mList = list;
        mOnClickListener = listener;
    }

    /**
     * Swaps in a new list and context and asks for a redraw. position_ is kept, so the same index
     * stays selected; if the new list is shorter than that index, no row shows as selected.
     */
    public void setCount(Context context, List<AddBookEntry.ContentBean.TypelistBean> list) {

        mContext = context;
        mList = list;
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
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder mViewHolder;
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_add_book_h_layout, null);
            mViewHolder.status_line = (LinearLayout) view.findViewById(R.id.status_line);
            mViewHolder.status_text = (TextView) view.findViewById(R.id.status_text);
            lmap.put(position, view);
            view.setTag(mViewHolder);
        } else {
            view = lmap.get(position);
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.status_text.setText(mList.get(position).getName());

        // Only the row at position_ gets the selected style: 42dp tall with white text. The other
        // rows are 37dp tall with the add_book_type colour. Width 75dp, the 5dp top margin and the
        // 15dp right margin are the same in both branches.
        if (position == position_) {
            mViewHolder.status_line.setBackgroundResource(R.drawable.home_tab_sel);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(mContext, 75f), DipUtil.dip2px(mContext, 42f));
            params.topMargin = DipUtil.dip2px(mContext, 5f);
            params.rightMargin = DipUtil.dip2px(mContext, 15f);
            mViewHolder.status_line.setLayoutParams(params);
            mViewHolder.status_text.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            mViewHolder.status_line.setBackgroundResource(R.drawable.add_book_h_border);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DipUtil.dip2px(mContext, 75f), DipUtil.dip2px(mContext, 37f));
            params.topMargin = DipUtil.dip2px(mContext, 5f);
            params.rightMargin = DipUtil.dip2px(mContext, 15f);
            mViewHolder.status_line.setLayoutParams(params);
            mViewHolder.status_text.setTextColor(mContext.getResources().getColor(R.color.add_book_type));
        }
        mViewHolder.status_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position_ is set before notifyDataSetChanged so the redraw restyles the new
                // selection. The position goes on status_line's own tag, because the row's tag
                // holds the ViewHolder, so the listener can read v.getTag() as an Integer.
                position_ = position;
                notifyDataSetChanged();
                v.setTag(position);
                mOnClickListener.onClick(v);
            }
        });
        return view;
    }

    /**
     * Index of the selected row. It starts at 0, so the first row shows as selected until a tap
     * changes it.
     */
    private int position_ = 0;

    public class ViewHolder {
        public LinearLayout status_line;
        public TextView status_text;

    }

}
