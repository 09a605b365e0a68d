/*
 * Lists store items with name, image and a price taken from their first category. Every row except
 * the entry whose id is the string "146" also shows a running frame animation. Each getView call
 * inflates and fills a brand-new row, so convertView is not reused and the ViewHolder is never
 * stored in a tag. setCount replaces the list and the context and then redraws.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.LssStoreEntry;

import java.util.List;

public class SetFreeStoreAdapter extends BaseAdapter {

    private List<LssStoreEntry.ContentBean> mList;

    private Context mContext;

    public SetFreeStoreAdapter(Context context, List<LssStoreEntry.ContentBean> list) {
        mList = list;
        this.mContext = context;
    }

    public void setCount(Context context, List<LssStoreEntry.ContentBean> list) {
        mList = list;
        mContext = context;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A new holder and layout are created on every call, so no state carries over from an
        // earlier row.
        mViewHolder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(
                R.layout.adapter_incense_list_layout, null);
        mViewHolder.comment_shop_name = (TextView) convertView.findViewById(R.id.comment_shop_name);
        mViewHolder.shopimage = (ImageView) convertView.findViewById(R.id.shopimage);
        mViewHolder.animimage = (ImageView) convertView.findViewById(R.id.iv_anim);
        mViewHolder.shopmoney = (TextView) convertView.findViewById(R.id.shopmoney);

        mViewHolder.comment_shop_name.setText(mList.get(position).getShop_name());
        // Uses the price of the first element of getCat, so each entry needs at least one category
        // or the call throws an IndexOutOfBoundsException. The price is followed by the literal
        // text 天玉.
        mViewHolder.shopmoney.setText(mList.get(position).getCat().get(0).getPrice() +
                "天玉");
        ImageLoadUtil.loadImg(mContext, mList.get(position).getShop_img(), mViewHolder.shopimage);
        // getId must be non-null, because equals is called on it. The cast requires the iv_anim
        // image in the layout to hold an AnimationDrawable, which is then started.
        if(!mList.get(position).getId().equals("146")){
            mViewHolder.animimage.setVisibility(View.VISIBLE);
            AnimationDrawable draw= (AnimationDrawable) mViewHolder.animimage.getDrawable();
            draw.start();
        }else {
            mViewHolder.animimage.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        public TextView comment_shop_name;
        public ImageView shopimage;
        public ImageView animimage;

        public TextView shopmoney;
    }
}
