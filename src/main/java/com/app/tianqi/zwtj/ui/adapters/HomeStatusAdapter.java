/*
 * Displays status options as a strip of labels, each bound to one list entry, with the entry's
 * onclick flag driving the label's selected state. setCount swaps the list and context and
 * refreshes. The selection lives in the entries themselves, so whoever changes the flags must call
 * setCount or notifyDataSetChanged for the highlight to move.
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
 * 首页状况横条：选中的一项（onclick 为 true）高亮
 */
public class HomeStatusAdapter extends BaseAdapter {

    private Context mContext;
    private List<IndexPageEntry.ContentBean.ZhuangkuangBean> mList;

    public HomeStatusAdapter(Context context, List<IndexPageEntry.ContentBean.ZhuangkuangBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<IndexPageEntry.ContentBean.ZhuangkuangBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_home_status, null);
        }
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        IndexPageEntry.ContentBean.ZhuangkuangBean bean = mList.get(position);
        tv_name.setText(StrUtil.nullToStr(bean.getName()));
        // The selected state is set on every bind, true or false, so a recycled label does not
        // keep the highlight of the entry it showed before.
        tv_name.setSelected(bean.isOnclick());
        return convertView;
    }
}
