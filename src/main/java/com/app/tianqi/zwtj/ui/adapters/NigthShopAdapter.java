/*
 * Binds a list of shop entries to rows showing area, name and price, each with a check icon the
 * user can toggle. Tapping a row's choose_line flips that entry's is_choose flag directly in the
 * caller's list, redraws every row through notifyDataSetChanged, and then forwards the click to
 * the listener given at construction. Because the flag is flipped first, that listener already
 * sees the new state. setCount swaps in a new list and redraws.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.NightStarEntry;

import java.util.List;

public class NigthShopAdapter extends BaseAdapter {
    Context mContext;
    List<NightStarEntry.ContentBean.ShoplistBean> mList;
    View.OnClickListener mOnClickListener;


    public NigthShopAdapter(Context context, List<NightStarEntry.ContentBean.ShoplistBean> list, View.OnClickListener mOnClickListener) {
        mContext = context;
        mList = list;
        this.mOnClickListener = mOnClickListener;
    }

    /**
     * Replaces both the context used for inflation and the backing list, then redraws. The list
     * must be non-null, because getCount calls size on it.
     */
    public void setCount(Context context, List<NightStarEntry.ContentBean.ShoplistBean> list) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A fresh row gets a new ViewHolder with its child lookups. A recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_night_foot_shop_layout, null);
            mViewHolder.shop_area = (TextView) convertView.findViewById(R.id.shop_area);
            mViewHolder.name = (TextView) convertView.findViewById(R.id.name);
            mViewHolder.price = (TextView) convertView.findViewById(R.id.price);
            mViewHolder.choose_line = (LinearLayout) convertView.findViewById(R.id.choose_line);
            mViewHolder.choose = (ImageView) convertView.findViewById(R.id.choose);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // The icon is chosen from the entry's flag on every bind, because a recycled row may still
        // show the previous entry's state.
        if (mList.get(position).is_choose()) {
            mViewHolder.choose.setBackgroundResource(R.drawable.master_check_sel);
        } else {
            mViewHolder.choose.setBackgroundResource(R.drawable.master_check);
        }
        mViewHolder.shop_area.setText(mList.get(position).getFangwei());
        mViewHolder.name.setText(mList.get(position).getShop_name());
        // The price value is appended after the yuan sign by string concatenation.
        mViewHolder.price.setText("￥" + mList.get(position).getPrice());

        // A new listener is set on each bind so that a recycled row captures its current position,
        // not the one it was first inflated for.
        mViewHolder.choose_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mList.get(position).is_choose()) {
                    mList.get(position).setIs_choose(false);
                } else {
                    mList.get(position).setIs_choose(true);
                }
                // Redraws after the flip and before notifying the outer listener. That listener
                // must be non-null, or the click throws.
                NigthShopAdapter.this.notifyDataSetChanged();
                mOnClickListener.onClick(v);
            }
        });

        return convertView;
    }

    class ViewHolder {
        public TextView shop_area, name, price;
        public ImageView choose;
        public LinearLayout choose_line;
    }
}
