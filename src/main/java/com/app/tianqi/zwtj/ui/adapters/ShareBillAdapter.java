/*
 * Shows account history rows with a description, a time and a signed value, one row per entry of
 * the list given at construction. Rows are inflated only when convertView is null and are
 * otherwise recycled. Child views are fetched with ViewHolderUtil.get on every bind. There is no
 * setter, so a caller that changes the list must call notifyDataSetChanged itself.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.models.ShareBillEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

public class ShareBillAdapter extends BaseAdapter {
    private List<ShareBillEntry.ContentBean.AccountBean> mData;
    private Context context;
    private LayoutInflater inflater;

    public ShareBillAdapter(List<ShareBillEntry.ContentBean.AccountBean> data, Context context) {
        mData = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Read before any view work, so position must be within the list.
        ShareBillEntry.ContentBean.AccountBean bean = mData.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_item_sharebill, null);
        }


        TextView tv_title = ViewHolderUtil.get(convertView, R.id.share_title);
        TextView tv_time = ViewHolderUtil.get(convertView, R.id.share_time);
        TextView tv_content = ViewHolderUtil.get(convertView, R.id.share_content);
        View ls1 = ViewHolderUtil.get(convertView, R.id.ls1);
        // Concatenating with an empty string turns the add_time value into text before it reaches
        // nullToStr.
        tv_time.setText(StrUtil.nullToStr("" + bean.getAdd_time()));
        tv_title.setText(StrUtil.nullToStr(bean.getDesc()));
        // Type "1" gets a plus sign and any other type gets a minus sign. For example, type "2"
        // with value "5" shows -5. getType must not be null, because equals is called on it.
        if (bean.getType().equals("1")) {
            tv_content.setText("+" + StrUtil.nullToStr(bean.getValue()));
        } else {
            tv_content.setText("-" + StrUtil.nullToStr(bean.getValue()));
        }
        if (position < mData.size()) {
            ls1.setVisibility(View.VISIBLE);
        } else {
            ls1.setVisibility(View.GONE);
        }

        return convertView;
    }
}
