/*
 * Lists entries one row per BooklistBean, with the name, the icon loaded through ImageLoadUtil,
 * and a line built from the entry's count and progress. getView inflates a row once per position,
 * keeps it in lmap, and on later calls reuses and rebinds that row instead of using the
 * convertView. setCount replaces the list and context and triggers a redraw.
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
import com.app.tianqi.zwtj.models.MyBookBoxEntry;

import java.util.HashMap;
import java.util.List;

public class BookIndexAdapter extends BaseAdapter {
    List<MyBookBoxEntry.ContentBean.BooklistBean> mList;
    Context mContext;

    /**
     * Rows are keyed by position and kept until the adapter is discarded. setCount leaves this map
     * intact, so cached rows are rebound to whatever the new list holds at that index.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();

    public BookIndexAdapter(Context context, List<MyBookBoxEntry.ContentBean.BooklistBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<MyBookBoxEntry.ContentBean.BooklistBean> list) {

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
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_book_index_layout, null);
            lmap.put(position, view);
            // Setting the tag before the lookups below works because the tag holds the same holder
            // object that those lines then fill in.
            view.setTag(mViewHolder);
            mViewHolder.book_name = (TextView) view.findViewById(R.id.book_name);
            mViewHolder.book_image = (ImageView) view.findViewById(R.id.book_image);
            mViewHolder.book_content = (TextView) view.findViewById(R.id.book_content);

        } else {
            view = lmap.get(position);
            mViewHolder = (ViewHolder) view.getTag();
        }
        mViewHolder.book_name.setText(mList.get(position).getName());
        ImageLoadUtil.loadImg(mContext, mList.get(position).getIcon(), mViewHolder.book_image);
        // getNum and getRat are inserted as they are. For example, num 3 and rat 40% give
        // 圆满3遍，进度40%.
        mViewHolder.book_content.setText("圆满" + mList.get(position).getNum() + "遍，进度" + mList.get(position).getRat());
        return view;
    }

    class ViewHolder {
        public TextView book_name;
        public ImageView book_image;
        public TextView book_content;
    }
}
