/*
 * Shows one row per incense entry, with its shop name, its image and the price of its first
 * category followed by a unit suffix. Rows are inflated from scratch on each getView, and setCount
 * swaps in a new list and redraws.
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
import com.app.tianqi.zwtj.models.IncenseListEntry;

import java.util.HashMap;
import java.util.List;

public class TempleIncenseAdapter extends BaseAdapter {
    private Context mContext;
    private List<IncenseListEntry.ContentBean> mList;
    private HashMap<Integer, View> lmap = new HashMap<>();

    public TempleIncenseAdapter(Context context, List<IncenseListEntry.ContentBean> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the context and the list reference, then redraws every row.
     */
    public void setCount(Context context, List<IncenseListEntry.ContentBean> list) {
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
        ViewHolder mViewHolder = new ViewHolder();
        // Inflates a new layout on every call and fills a fresh ViewHolder that is never stored as
        // the view's tag, so nothing is reused between rows.
        convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_incense_list_layout, null);
        mViewHolder.comment_shop_name = (TextView) convertView.findViewById(R.id.comment_shop_name);
        mViewHolder.shopimage = (ImageView) convertView.findViewById(R.id.shopimage);
        mViewHolder.shopmoney = (TextView) convertView.findViewById(R.id.shopmoney);
        mViewHolder.comment_shop_name.setText(mList.get(position).getShop_name());
        // getCat() must hold at least one element, because only the first category's price is
        // shown.
        mViewHolder.shopmoney.setText(mList.get(position).getCat().get(0).getPrice() + "天玉");
        // The image for this row is loaded into the newly inflated ImageView.
        ImageLoadUtil.loadImg(mContext, mList.get(position).getShop_img(), mViewHolder.shopimage);

        return convertView;
    }


    public void setAppTempleIncenseListener(AppTempleIncenseListener mAppTempleIncenseListener) {
        this.mAppTempleIncenseListener = mAppTempleIncenseListener;
    }

    private AppTempleIncenseListener mAppTempleIncenseListener;

    public interface AppTempleIncenseListener {

        void onIncenseOnclick(int position, String tag);

    }

    class ViewHolder {
        public TextView comment_shop_name;//寺庙名称
        public ImageView shopimage;//寺庙图片
        public TextView shopmoney;//寺庙金额

    }
}
