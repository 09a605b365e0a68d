/*
 * Builds the guide from three parallel arrays. iniView inflates one page per title, colours and
 * numbers it, and hands the views to a ViewPager through MyViewPagerAdapter. onDoneListener takes
 * a View, as a click handler does, and is the only way out of this page.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.adapters.MyViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：几页介绍，最后一页“立即体验”记下已看过引导（app pref isFirstLogin = false，
 * WelcomeActivity 据此不再打开本页），进入首页
 */
public class GuideActivity extends BaseActivity {
    private ViewPager mViewPager;
    private List<View> mViews = new ArrayList<>();
    /**
     * mTitles, mContents and mColors are read by the same index, and the page count comes from
     * mTitles, so all three arrays must keep the same length.
     */
    private String[] mTitles = {"每日运势", "名师在线", "线上寺庙"};
    private String[] mContents = {"万年历、今日运程、星座运势，每天看一看", "专业老师在线解答您的疑惑", "上香、点灯、放生，随时随地"};
    private int[] mColors = {R.color.guide1, R.color.guide2, R.color.guide3};

    @Override
    protected void iniView() {
        super.iniView();
        setContentView(R.layout.activity_guide);
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        for (int i = 0; i < mTitles.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_guide_page, null);
            // getColor turns the colour resource id into an ARGB int; passing the raw id to
            // setBackgroundColor would paint the wrong colour.
            view.setBackgroundColor(getResources().getColor(mColors[i]));
            ((TextView) view.findViewById(R.id.tv_title)).setText(mTitles[i]);
            ((TextView) view.findViewById(R.id.tv_content)).setText(mContents[i]);
            ((TextView) view.findViewById(R.id.tv_index)).setText((i + 1) + "/" + mTitles.length);
            // 只有最后一页有“立即体验”
            view.findViewById(R.id.tv_done).setVisibility(i == mTitles.length - 1 ? View.VISIBLE : View.GONE);
            // The list is filled in page order, and the adapter shows the pages in that order.
            mViews.add(view);
        }
        mViewPager.setAdapter(new MyViewPagerAdapter(mViews));
    }

    /**
     * 立即体验
     */
    public void onDoneListener(View v) {
        // Writing the flag before leaving means a later launch skips the guide even if this
        // process ends right away.
        mAppSharedper.putBoolean("isFirstLogin", false);
        skipActivity(MainActivity.class);
        // finish removes the guide from the back stack, so pressing Back on the home page does not
        // return here.
        finish();
    }
}
