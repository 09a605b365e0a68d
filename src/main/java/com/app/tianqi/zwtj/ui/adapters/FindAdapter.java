/*
 * Adapter for the find page's test cards, drawn two to a row from MyFindEntry pairs. getView fills
 * the left card from the pair's first item and the right card only when a second exists. It
 * reports taps through AppsFindListener with the row index and "0" or "1" for the side. setCount
 * swaps the list of pairs and redraws.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.image.ImageLoadUtil;
import com.app.tianqi.zwtj.models.MyChildFindBean;
import com.app.tianqi.zwtj.models.MyFindEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 发现页测算卡片：每行两张（FindFragment 按两个一组拼成 MyFindEntry），最后一行可能只有一张。
 * 点卡片回调 onImageClick(行号, "0"/"1")，"0"/"1" 是卡片在这一对里的下标。
 */
public class FindAdapter extends BaseAdapter {

    private Context mContext;
    private List<MyFindEntry> mList;

    public FindAdapter(Context mContext, List<MyFindEntry> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    //更新测算列表
    public void setCount(Context mContext, List<MyFindEntry> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.notifyDataSetChanged();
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

    /**
     * position is final so the click listeners made below can report the row they were drawn for.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_find_layout, null);
        }
        // Each pair must hold at least one card, because index 0 is read without a check.
        List<MyChildFindBean> pair = mList.get(position).getList();

        LinearLayout find_line1 = ViewHolderUtil.get(convertView, R.id.find_line1);
        ImageView find_image1 = ViewHolderUtil.get(convertView, R.id.find_image1);
        TextView find_name1 = ViewHolderUtil.get(convertView, R.id.find_name1);
        TextView find_desc1 = ViewHolderUtil.get(convertView, R.id.find_desc1);
        LinearLayout find_line2 = ViewHolderUtil.get(convertView, R.id.find_line2);
        ImageView find_image2 = ViewHolderUtil.get(convertView, R.id.find_image2);
        TextView find_name2 = ViewHolderUtil.get(convertView, R.id.find_name2);
        TextView find_desc2 = ViewHolderUtil.get(convertView, R.id.find_desc2);

        setCard(pair.get(0), find_image1, find_name1, find_desc1);
        // Listeners are set again on every draw because row views are reused. Otherwise a reused
        // row would report its earlier position.
        find_line1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAppsFindListener != null)
                    mAppsFindListener.onImageClick(position, "0");
            }
        });

        // 单张的一行：右边的位置留空（INVISIBLE 保持左卡片只占半行），也不响应点击
        if (pair.size() > 1) {
            // Set back to VISIBLE because a reused row may have been a single-card row that hid
            // this slot.
            find_line2.setVisibility(View.VISIBLE);
            setCard(pair.get(1), find_image2, find_name2, find_desc2);
            find_line2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAppsFindListener != null)
                        mAppsFindListener.onImageClick(position, "1");
                }
            });
        } else {
            find_line2.setVisibility(View.INVISIBLE);
            // Clears the listener a reused two-card row may still carry, so the hidden slot
            // reports nothing.
            find_line2.setOnClickListener(null);
        }
        return convertView;
    }

    private void setCard(MyChildFindBean bean, ImageView image, TextView name, TextView desc) {
        ImageLoadUtil.loadImg(mContext, StrUtil.nullToStr(bean.getImg_url()), image);
        name.setText(StrUtil.nullToStr(bean.getName()));
        desc.setText(StrUtil.nullToStr(bean.getDesc()));
    }

    // 设置回调接口
    public interface AppsFindListener {
        /**
         * position is the row index and tag is "0" or "1" for the card inside that row. The
         * listener works out which item was tapped.
         */
        void onImageClick(int position, String tag);
    }

    /**
     * May stay null. Each click checks it first, so taps do nothing until a listener is set.
     */
    private AppsFindListener mAppsFindListener;

    public void setAppsFindListener(AppsFindListener mAppsFindListener) {
        this.mAppsFindListener = mAppsFindListener;
    }
}
