/*
 * Renders each horoscope aspect as a name plus a five-character star bar built from its score.
 * getView reuses the recycled row, sets the name, converts the score with nullToInt and fills
 * MAX_STAR positions with filled or empty stars. setCount swaps the list and context and
 * refreshes.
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
 * 首页星座运势：运势名和星级（满 5 星）
 */
public class HomeStarAdapter extends BaseAdapter {

    /**
     * Length of the star bar. A score above it still yields exactly five filled stars.
     */
    private static final int MAX_STAR = 5;

    private Context mContext;
    private List<IndexPageEntry.ContentBean.YunshiBean.StarBean> mList;

    public HomeStarAdapter(Context context, List<IndexPageEntry.ContentBean.YunshiBean.StarBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<IndexPageEntry.ContentBean.YunshiBean.StarBean> list) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_item_home_star, null);
        }
        TextView tv_name = ViewHolderUtil.get(convertView, R.id.tv_name);
        TextView tv_star = ViewHolderUtil.get(convertView, R.id.tv_star);
        IndexPageEntry.ContentBean.YunshiBean.StarBean bean = mList.get(position);
        tv_name.setText(StrUtil.nullToStr(bean.getName()));
        // 星级：3 显示为 ★★★☆☆
        int score = StrUtil.nullToInt(bean.getScore());
        // The bar is rebuilt from scratch on each bind, so a recycled row never keeps stars from
        // an earlier entry.
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < MAX_STAR; i++) {
            stars.append(i < score ? "★" : "☆");
        }
        tv_star.setText(stars.toString());
        return convertView;
    }
}
