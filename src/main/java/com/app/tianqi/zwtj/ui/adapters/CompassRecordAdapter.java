/*
 * Adapter that draws one saved Fengshui record name per row. It holds the list it was given, so
 * the owning screen changes that list and calls notifyDataSetChanged to refresh.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.CompassRecordEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 风水记录列表，每行一个记录名。列表与 CompassRecordActivity 共用，刷新靠 notifyDataSetChanged。
 */
public class CompassRecordAdapter extends BaseAdapter {
    /**
     * The same list object the activity edits. There is no setter, so replacing the list elsewhere
     * would not reach this adapter.
     */
    private List<CompassRecordEntry.ContentBean.ListBean> mList;
    private Context mContext;

    public CompassRecordAdapter(List<CompassRecordEntry.ContentBean.ListBean> list, Context context) {
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // Reads the shared list's size on every call, so additions show after the next
        // notifyDataSetChanged.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_compass_record_layout, null);
        }
        TextView record_name = ViewHolderUtil.get(convertView, R.id.record_name);
        record_name.setText(StrUtil.nullToStr(mList.get(position).getRname()));
        return convertView;
    }
}
