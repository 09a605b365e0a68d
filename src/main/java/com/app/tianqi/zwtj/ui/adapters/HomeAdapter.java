/*
 * Lays out the home page news feed as rows of up to three entries, where each element of the outer
 * list is one row already grouped by the caller. getView reuses the recycled row and shows the
 * section header only on row 0. It then walks the four parallel id arrays column by column and
 * hides the columns the row does not fill. Taps on entries and on "more" go to the two listeners
 * the caller passes in, so the adapter itself only binds data.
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
import com.app.tianqi.zwtj.models.IndexPageEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 首页资讯：每行最多三条。第一行上方有“资讯 / 更多”标题。
 * 条目的 tag 是行号，id 是 home_lly_1/2/3（第 0/1/2 列），点击交给 mItemListener。
 */
public class HomeAdapter extends BaseAdapter {

    /**
     * These are parallel arrays indexed by column 0..2. All four must keep the same length and
     * order, because getView uses ITEM_IDS.length as the bound for every one of them.
     */
    private static final int[] ITEM_IDS = {R.id.home_lly_1, R.id.home_lly_2, R.id.home_lly_3};
    private static final int[] IMG_IDS = {R.id.home_iv_1, R.id.home_iv_2, R.id.home_iv_3};
    private static final int[] TITLE_IDS = {R.id.home_tv_title_1, R.id.home_tv_title_2, R.id.home_tv_title_3};
    private static final int[] DESC_IDS = {R.id.home_tv_desc_1, R.id.home_tv_desc_2, R.id.home_tv_desc_3};

    /**
     * The outer list holds rows and each inner list holds the entries of one row. Entries past the
     * third in an inner list are never read by getView.
     */
    private List<List<IndexPageEntry.ContentBean.ZixunBean>> mList;
    private Context mContext;
    private LayoutInflater inflater;
    private View.OnClickListener mMoreListener;
    private View.OnClickListener mItemListener;

    public HomeAdapter(List<List<IndexPageEntry.ContentBean.ZixunBean>> list, Context context,
                       View.OnClickListener moreListener, View.OnClickListener itemListener) {
        this.mList = list;
        this.mContext = context;
        this.mMoreListener = moreListener;
        this.mItemListener = itemListener;
        inflater = LayoutInflater.from(context);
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
            convertView = inflater.inflate(R.layout.layout_item_home, null);
        }
        View title_lly = ViewHolderUtil.get(convertView, R.id.home_title_lly);
        TextView tv_more = ViewHolderUtil.get(convertView, R.id.tv_more);
        // 标题和“更多”只在第一行
        title_lly.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        // The more listener is attached on every call, so a recycled view carries it whatever row
        // it served before.
        tv_more.setOnClickListener(mMoreListener);

        List<IndexPageEntry.ContentBean.ZixunBean> row = mList.get(position);
        for (int i = 0; i < ITEM_IDS.length; i++) {
            View item = ViewHolderUtil.get(convertView, ITEM_IDS[i]);
            // 行里没有这一列时隐藏，点击时 HomeFragment 按列取 row.get(i)
            if (i >= row.size()) {
                // For example, a row of two entries shows columns 0 and 1 and hides column 2. The
                // hiding has to be explicit because a recycled view may still show a third entry
                // from an earlier row.
                item.setVisibility(View.GONE);
                continue;
            }
            IndexPageEntry.ContentBean.ZixunBean bean = row.get(i);
            item.setVisibility(View.VISIBLE);
            // The tag is reset on every bind; otherwise a recycled view would report the row it
            // last displayed.
            item.setTag(position);
            item.setOnClickListener(mItemListener);
            ImageView iv = ViewHolderUtil.get(convertView, IMG_IDS[i]);
            TextView tv_title = ViewHolderUtil.get(convertView, TITLE_IDS[i]);
            TextView tv_desc = ViewHolderUtil.get(convertView, DESC_IDS[i]);
            // nullToStr keeps a missing title or description from reaching setText as null.
            tv_title.setText(StrUtil.nullToStr(bean.getContent()));
            tv_desc.setText(StrUtil.nullToStr(bean.getDesc()));
            ImageLoadUtil.loadImg(mContext, bean.getSicon(), iv);
        }
        return convertView;
    }
}
