/*
 * Shows the day's fortune items in a grid, each cell holding a score text and a name from one list
 * entry. setCount replaces both the context and the list and triggers a redraw, so later getView
 * calls inflate with the new context and read the new list. getView reuses a recycled cell when it
 * is given one.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.IndexPageEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 首页今日运程格子：运程名和分数
 */
public class HomeLuckAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount calls size() on it directly.
     */
    private List<IndexPageEntry.ContentBean.YunchengBean> mList;

    public HomeLuckAdapter(Context context, List<IndexPageEntry.ContentBean.YunchengBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<IndexPageEntry.ContentBean.YunchengBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_home_luck, null);
        }
        TextView tv_score = ViewHolderUtil.get(convertView, R.id.tv_score);
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        IndexPageEntry.ContentBean.YunchengBean bean = mList.get(position);
        // Both texts are set on every bind, so a recycled cell never keeps the previous entry's
        // values.
        tv_score.setText(StrUtil.nullToStr(bean.getScore()));
        tv_name.setText(StrUtil.nullToStr(bean.getName()));
        return convertView;
    }
}
