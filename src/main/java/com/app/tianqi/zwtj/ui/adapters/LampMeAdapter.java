/*
 * Lists the entries of a LampRankEntry's content, one row each. A row shows the entry's image, add
 * time, validity period in days, wish description and the count of blessings received. An end
 * marker appears only when is_past is "1". The row view is reused when the list supplies one.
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
import com.app.tianqi.zwtj.models.LampRankEntry;
import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

public class LampMeAdapter extends BaseAdapter{
    private Context context;
    private LampRankEntry mData;
    public int mScreenWidth = 0;
    private LayoutInflater inflater;
    public LampMeAdapter(LampRankEntry mData, Context context){
        this.mData = mData;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        mScreenWidth = DipUtil.getWindowWidth(context);
    }
    @Override
    public int getCount() {
        // A null content list counts as empty, so getView is called only when content exists.
        return mData.getContent()==null ? 0 : mData.getContent().size();
    }
    @Override
    public Object getItem(int position) {
        // getItem and getItemId return 0 for every position, so rows are read straight from mData
        // in getView.
        return 0;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is fetched before any view work, relying on the list to keep position below
        // getCount.
        LampRankEntry.ContentBean bean = mData.getContent().get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.layout_item_lamp_me, null);
        }
        ImageView iv_light = ViewHolderUtil.get(convertView, R.id.iv_light);
        ImageView iv_end = ViewHolderUtil.get(convertView, R.id.iv_end);
        TextView tv_title = ViewHolderUtil.get(convertView, R.id.tv_title);
        TextView tv_end_time = ViewHolderUtil.get(convertView, R.id.tv_end_time);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.tv_time);
        TextView tv_content = ViewHolderUtil.get(convertView,R.id.tv_content);

        tv_time.setText(""+ StrUtil.nullToStr(bean.getAdd_time()));
        // The period and wish count are wrapped in fixed prefix and suffix labels. nullToStr is
        // applied to each field first.
        tv_end_time.setText("有效期："+StrUtil.nullToStr(bean.getPeriod())+"天");
        tv_title.setText(""+StrUtil.nullToStr(bean.getWish_desc()));
        tv_content.setText("已收到"+StrUtil.nullToStr(bean.getWish_count())+"人祝福");
        ImageLoadUtil.loadImg(context,bean.getShop_img(),iv_light);
        // iv_end visibility is set in both branches so a recycled row that showed the marker does
        // not keep it.
        if (StrUtil.nullToStr(bean.getIs_past()).equals("1")) {
            iv_end.setVisibility(View.VISIBLE);
        } else {
            iv_end.setVisibility(View.GONE);
        }
        return convertView;
    }
}
