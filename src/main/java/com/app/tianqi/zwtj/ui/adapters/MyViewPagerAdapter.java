/*
 * Serves a fixed list of pre-built views to a ViewPager. instantiateItem adds the view at a
 * position to the container and returns that view as the page key, which is why isViewFromObject
 * compares by identity.
 */
package com.app.tianqi.zwtj.ui.adapters;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个现成的 View（抄经浏览的每页网格）
 */
public class MyViewPagerAdapter extends PagerAdapter {
    private List<View> mList;

    public MyViewPagerAdapter(List<View> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is only detached; it stays in the list and is added again when the pager
        // returns to that page.
        container.removeView((View) object);
    }
}
