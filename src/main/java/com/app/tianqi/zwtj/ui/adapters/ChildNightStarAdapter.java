/*
 * Adapter for the goods suggested under one Nine Star direction. It is used inside each row of the
 * outer layout list. It only draws the image, name and description for each item, and click
 * handling belongs to the outer list's item listener.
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
import com.app.tianqi.zwtj.models.NightStarEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 九星布局某方位下推荐的商品（NightStarLayoutAdapter 每行里的 ListViewCannotScroll）。
 * 行内不放可点击的控件：点击由外层的 setOnItemClickListener 处理（给行设 tag "方位行,商品行"）。
 */
public class ChildNightStarAdapter extends BaseAdapter {
    private Context mContext;
    private List<NightStarEntry.ContentBean.FangweiinfoBean.ShopinfoBean> mList;

    public ChildNightStarAdapter(Context mContext, List<NightStarEntry.ContentBean.FangweiinfoBean.ShopinfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so a direction with no shop info draws an empty inner
        // list.
        return mList == null ? 0 : mList.size();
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
        // Rows are reused when given, and ViewHolderUtil caches child lookups per row view.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_child_night_star_layout, null);
        }
        NightStarEntry.ContentBean.FangweiinfoBean.ShopinfoBean bean = mList.get(position);
        ImageView imageview = ViewHolderUtil.get(convertView, R.id.imageview);
        TextView shop_name = ViewHolderUtil.get(convertView, R.id.shop_name);
        TextView shop_content = ViewHolderUtil.get(convertView, R.id.shop_content);

        // The list image field, not any other image of the item, fills the row picture.
        ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(bean.getList_img()), imageview);
        shop_name.setText(StrUtil.nullToStr(bean.getShop_name()));
        shop_content.setText(StrUtil.nullToStr(bean.getDesc()));
        return convertView;
    }
}
