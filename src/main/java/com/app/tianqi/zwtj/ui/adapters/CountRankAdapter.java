/*
 * Adapter shared by the count-based rankings. Each row shows a rank mark, round avatar, name and a
 * count made by filling mFormat with the entry's num. Ranks 1 to 3 get a medal image and every
 * other rank shows its number as text. setCount swaps the list and redraws.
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
import com.app.tianqi.zwtj.models.CountRankEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 按次数的排行榜（念佛、放生）：前三名用名次图标，次数按 mFormat 显示（如 "念佛%s次"）
 */
public class CountRankAdapter extends BaseAdapter {
    private Context mContext;
    private List<CountRankEntry.ContentBean> mList;
    private String mFormat;
    /**
     * Index 0 to 2 matches ranks 1 to 3. Its length sets how many ranks get an image.
     */
    private int[] mDrawables = {R.drawable.icon_1, R.drawable.icon_2, R.drawable.icon_3};

    public CountRankAdapter(Context context, List<CountRankEntry.ContentBean> list, String format) {
        mContext = context;
        mList = list;
        mFormat = format;
    }

    /**
     * Needed whenever the caller builds a new list, because the adapter keeps only its own
     * reference.
     */
    public void setCount(Context context, List<CountRankEntry.ContentBean> list) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_count_rank_layout, null);
        }
        CountRankEntry.ContentBean bean = mList.get(position);
        ImageView rank_icon = ViewHolderUtil.get(convertView, R.id.rank_icon);
        TextView rank_num = ViewHolderUtil.get(convertView, R.id.rank_num);
        ImageView rank_head = ViewHolderUtil.get(convertView, R.id.rank_head);
        TextView rank_name = ViewHolderUtil.get(convertView, R.id.rank_name);
        TextView rank_count = ViewHolderUtil.get(convertView, R.id.rank_count);

        int rank = StrUtil.nullToInt(bean.getRank());
        // For example rank "2" shows icon_2 and hides the number. Rank "4", or a value nullToInt
        // cannot turn into 1 to 3, shows the raw rank text instead.
        if (rank >= 1 && rank <= mDrawables.length) {
            rank_icon.setImageResource(mDrawables[rank - 1]);
            rank_icon.setVisibility(View.VISIBLE);
            rank_num.setVisibility(View.GONE);
        } else {
            rank_num.setText(StrUtil.nullToStr(bean.getRank()));
            rank_num.setVisibility(View.VISIBLE);
            rank_icon.setVisibility(View.GONE);
        }
        // Avatars are loaded through the circle-cropping loader, unlike the square images
        // elsewhere.
        ImageLoadUtil.loadCircleImg(mContext, StrUtil.nullToStr(bean.getHeadicon()), rank_head);
        rank_name.setText(StrUtil.nullToStr(bean.getUsername()));
        // mFormat needs exactly one %s. With "放生%s次" and num "12" the text reads "放生12次".
        rank_count.setText(String.format(mFormat, StrUtil.nullToStr(bean.getNum())));
        return convertView;
    }
}
