/*
 * Shows the items of a combination order as rows with name, description, round image and price,
 * and the price format depends on the order's currency type. Rows are not recycled through
 * convertView. Instead each position keeps its own inflated view in a map for the adapter's
 * lifetime, and every getView call rebinds that view's text, image and price. setCount swaps
 * context, list and currency type together and then refreshes the list.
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
import com.app.tianqi.zwtj.models.ReComOrderEntry;

import java.util.HashMap;
import java.util.List;

public class CombinationOrderAdapter extends BaseAdapter {

    /**
     * Maps a position to the view built for it. Entries are never removed, so after setCount a
     * position keeps its old view and only its contents are rebound.
     */
    private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
    private Context mContext;
    private List<ReComOrderEntry.ContentBean.ShopinfoBean> mList;
    private String currency_type;

    public CombinationOrderAdapter(Context context, List<ReComOrderEntry.ContentBean.ShopinfoBean> list, String _currency_type) {
        this.mContext = context;
        this.mList = list;
        this.currency_type = _currency_type;
    }

    /**
     * All three inputs are replaced before notifying, so the next round of getView calls sees a
     * matching list and currency type.
     */
    public void setCount(Context context, List<ReComOrderEntry.ContentBean.ShopinfoBean> list, String _currency_type) {
        this.mContext = context;
        this.mList = list;
        this.currency_type = _currency_type;
        notifyDataSetChanged();
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public List<ReComOrderEntry.ContentBean.ShopinfoBean> getList() {
        return mList;
    }

    /**
     * Unlike setCount this does not call notifyDataSetChanged, so the new list appears only on the
     * next refresh.
     */
    public void setList(List<ReComOrderEntry.ContentBean.ShopinfoBean> list) {
        this.mList = list;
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
        ViewHolder mViewHolder = null;
        // The incoming convertView is ignored. A view is inflated only the first time a position
        // is shown, and its holder is kept in the view tag for later calls.
        if (lmap.get(position) == null) {
            mViewHolder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_combination_order_layout, null);

            mViewHolder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);

            mViewHolder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);

            mViewHolder.shop_price = (TextView) convertView.findViewById(R.id.shop_price);

            mViewHolder.shop_content = (TextView) convertView.findViewById(R.id.shop_content);

            mViewHolder.tianyu_icon = (ImageView) convertView.findViewById(R.id.tianyu_icon);

            lmap.put(position, convertView);
            convertView.setTag(mViewHolder);

        } else {
            convertView = lmap.get(position);
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.shop_name.setText(mList.get(position).getShop_name());
        mViewHolder.shop_content.setText(mList.get(position).getDesc());
        ImageLoadUtil.loadCircleImg(mContext, mList.get(position).getYuan_img(), mViewHolder.shop_image);
        // currency_type must be non-null. "1" prefixes the price with ￥ and hides the other
        // currency icon, so price 30 shows ￥30; any other value shows the bare price next to the
        // icon.
        if (currency_type.equals("1")){
            mViewHolder.tianyu_icon.setVisibility(View.GONE);
            mViewHolder.shop_price.setText("￥" + mList.get(position).getPrice());
        }else{
            mViewHolder.tianyu_icon.setVisibility(View.VISIBLE);
            mViewHolder.shop_price.setText(mList.get(position).getPrice());
        }
        return convertView;
    }

    class ViewHolder {
        public TextView shop_name, shop_price, shop_content;
        public ImageView shop_image, tianyu_icon;
    }

}
