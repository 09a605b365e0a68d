/*
 * PullToRefreshHelper calls onDown when a refresh begins and onUp when the footer is tapped.
 */
package com.app.tianqi.zwtj.ui.widgets.pulltorefresh;

/**
 * 下拉刷新(onDown)与加载更多(onUp)的回调。
 */
public interface OnDownUpListener {
    void onDown();

    void onUp();
}
