/*
 * Wraps a fixed-mode TabLayout built in code and fills it from a comma-joined title string. The
 * string comes either from the tabTitles attribute during construction or from a later IniTab
 * call. Positions passed to setSelect and returned by getSelectIndex count only non-empty titles.
 * setOnCusTabChangeListener keeps at most one listener attached by removing the previous one.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.app.tianqi.zwtj.R;

/**
 * 顶部选项卡：包着一个TabLayout。标题用逗号连接，空项不是选项卡，
 * 如 "服务项目,,偷偷听,,提问" 得到 0 服务项目、1 偷偷听、2 提问 三个卡。
 * 标题可由 IniTab 设置，也可在布局里用 app:tabTitles 设置（同样的写法）。
 */
public class CustomTablayout extends LinearLayout {
    private TabLayout mTabLayout;
    private TabLayout.OnTabSelectedListener mListener;

    public CustomTablayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTabLayout = new TabLayout(context);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.widget_tab_bg));
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.widget_tab_text),
                getResources().getColor(R.color.widget_tab_text_selected));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.widget_tab_indicator));
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTablayout);
        // A missing attribute gives null, and then no tabs exist until IniTab is called.
        String titles = a.getString(R.styleable.CustomTablayout_tabTitles);
        a.recycle();
        if (titles != null) {
            IniTab(titles);
        }
    }

    /**
     * 按逗号拆开标题，跳过空项；第一个卡被选中。
     */
    public void IniTab(String titles) {
        mTabLayout.removeAllTabs();
        // split drops trailing empty strings and the length check drops inner ones, so "a,,b,"
        // yields two tabs. A null argument throws NullPointerException.
        for (String title : titles.split(",")) {
            if (title.length() > 0) {
                mTabLayout.addTab(mTabLayout.newTab().setText(title));
            }
        }
    }

    /**
     * 当前选中卡的序号（只数非空标题）。
     */
    public int getSelectIndex() {
        return mTabLayout.getSelectedTabPosition();
    }

    /**
     * 选中第index个卡。选中变化时监听收到onTabSelected，已选中的卡只收到onTabReselected。
     */
    public void setSelect(int index) {
        // getTabAt returns null for an index outside 0..count-1, so select then throws
        // NullPointerException.
        mTabLayout.getTabAt(index).select();
    }

    /**
     * 设置选中监听，替换之前设置的那个；tab.getPosition()即卡的序号。
     */
    public void setOnCusTabChangeListener(TabLayout.OnTabSelectedListener listener) {
        // Removing the old listener first means repeated calls never stack listeners.
        if (mListener != null) {
            mTabLayout.removeOnTabSelectedListener(mListener);
        }
        mListener = listener;
        mTabLayout.addOnTabSelectedListener(listener);
    }
}
