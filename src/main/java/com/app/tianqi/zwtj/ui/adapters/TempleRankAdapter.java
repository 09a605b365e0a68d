/*
 * Fills each leaderboard row from one entry: a rank icon or number, an avatar, the name with up to
 * two star badges, the merit text and a bless button. Star badges are looked up in
 * Config.Common.StarTxtIds through getId, which keeps the index within 0..13. The button's
 * background and enabled state follow isbless. Its click forwards the position to
 * mAppsTempleRankListener, which has to be set before any tap reaches it.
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
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.TempleRankEntry;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.app.tianqi.zwtj.utils.ViewHolderUtil;

import java.util.List;

/**
 * 寺庙排行榜：名次（前三名用 TempleRankActivity 填进 rankicon 的图标）、头像、名字与灵星、修行值、加持按钮。
 * 加持按钮把行号交给 AppsTempleRankListener.onGoodLuck。
 */
public class TempleRankAdapter extends BaseAdapter {
    private Context mContext;
    private List<TempleRankEntry.ContentBean.RandlistBean> mList;
    private AppsTempleRankListener mAppsTempleRankListener;

    public TempleRankAdapter(Context context, List<TempleRankEntry.ContentBean.RandlistBean> list) {
        mContext = context;
        mList = list;
    }

    public void setCount(Context context, List<TempleRankEntry.ContentBean.RandlistBean> list) {
        mContext = context;
        mList = list;
        notifyDataSetChanged();
    }

    public void setAppsTempleRankListener(AppsTempleRankListener listener) {
        mAppsTempleRankListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_temple_rank_layout, null);
        }
        TempleRankEntry.ContentBean.RandlistBean bean = mList.get(position);
        ImageView rank_icon = ViewHolderUtil.get(convertView, R.id.rank_icon);
        TextView rank_num = ViewHolderUtil.get(convertView, R.id.rank_num);
        ImageView rank_head = ViewHolderUtil.get(convertView, R.id.rank_head);
        TextView rank_name = ViewHolderUtil.get(convertView, R.id.rank_name);
        ImageView star1 = ViewHolderUtil.get(convertView, R.id.star1);
        ImageView star2 = ViewHolderUtil.get(convertView, R.id.star2);
        TextView rank_content = ViewHolderUtil.get(convertView, R.id.rank_content);
        TextView rank_good_luck = ViewHolderUtil.get(convertView, R.id.rank_good_luck);

        // 前三名显示图标（rankicon 非 0），其余显示名次数字
        if (bean.getRankicon() != 0) {
            // Every branch sets the visibility of both views, so a recycled row that showed an
            // icon switches back to a number, and the other way round.
            rank_icon.setImageResource(bean.getRankicon());
            rank_icon.setVisibility(View.VISIBLE);
            rank_num.setVisibility(View.GONE);
        } else {
            rank_num.setText(StrUtil.nullToStr(bean.getRank()));
            rank_num.setVisibility(View.VISIBLE);
            rank_icon.setVisibility(View.GONE);
        }

        // The avatar URL goes through nullToStr before it is handed to the loader.
        ImageLoadUtil.loadCircleImg(mContext, StrUtil.nullToStr(bean.getHeadicon()), rank_head);
        rank_name.setText(StrUtil.nullToStr(bean.getUsername()));
        rank_content.setText("修行值+" + StrUtil.nullToStr(bean.getBurn_date()));

        // 灵星：nickname 是从 1 起的序号，与 TempleRankActivity 的头香一样取法
        if (bean.getNickname() != null && bean.getNickname().size() > 0) {
            // For example, nickname ["3"] gives 3 - 1 = 2 and so StarTxtIds[2]. "0" gives -1 and
            // "15" gives 14; getId turns both into index 0.
            int id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(bean.getNickname().get(0)) - 1)];
            star1.setImageResource(id);
            star1.setVisibility(View.VISIBLE);
            // Only the first two nickname entries are shown; any further ones are ignored.
            if (bean.getNickname().size() > 1) {
                id = Config.Common.StarTxtIds[getId(StrUtil.nullToInt(bean.getNickname().get(1)) - 1)];
                star2.setImageResource(id);
                star2.setVisibility(View.VISIBLE);
            } else {
                star2.setVisibility(View.GONE);
            }
        } else {
            // Hiding both badges here clears any badges left from a recycled row.
            star1.setVisibility(View.GONE);
            star2.setVisibility(View.GONE);
        }

        // isbless "1"：已加持，按钮置灰不可点
        if (StrUtil.nullToStr(bean.getIsbless()).equals("1")) {
            rank_good_luck.setBackgroundResource(R.drawable.button1_sel);
            rank_good_luck.setEnabled(false);
        } else {
            rank_good_luck.setBackgroundResource(R.drawable.button1);
            rank_good_luck.setEnabled(true);
        }
        // The listener is attached even when the button is disabled. A disabled view does not turn
        // touches into clicks, so only rows that can still be blessed reach the listener through
        // touch.
        rank_good_luck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is captured per bind, so it matches the row currently shown.
                mAppsTempleRankListener.onGoodLuck(position);
            }
        });
        return convertView;
    }

    /**
     * 超出 0..13 的序号取 0
     */
    private int getId(int i) {
        // The bound 14 must not exceed the length of Config.Common.StarTxtIds, or indices up to 13
        // could still fall outside the array.
        if (i < 0 || i >= 14) {
            return 0;
        }
        return i;
    }

    /**
     * Receives the row position whose bless button was tapped.
     */
    public interface AppsTempleRankListener {
        void onGoodLuck(int position);
    }
}
