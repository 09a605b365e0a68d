/*
 * Connects a PtrClassicFrameLayout, and the ListView inside it, to one OnDownUpListener. The
 * constructor installs the refresh handler and adds a footer text row once; later calls only
 * change state on those two objects. mMore is read both by the footer's click handler and by
 * updateMoreText, so setMore keeps the footer's text, color and click behavior in step. After
 * onDown, the caller ends the pull animation with refreshComplete.
 */
package com.app.tianqi.zwtj.ui.widgets.pulltorefresh;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 下拉刷新 + 加载更多。PtrClassicFrameLayout 的内容必须是一个 ListView：
 * 下拉到顶松手（或 autoRefresh）回调 onDown；ListView 底部加一个"加载更多"脚，
 * 在允许加载更多（setMore(true)，默认允许）时点它回调 onUp。
 * showMore 控制这个脚显示与否，setMore(false) 时它显示"没有更多了"且点了无效。
 */
public class PullToRefreshHelper {
    private PtrClassicFrameLayout mPtrFrame;
    private OnDownUpListener mListener;
    private TextView mMoreTv;
    private boolean mMore = true;

    public PullToRefreshHelper(PtrClassicFrameLayout ptrFrame, OnDownUpListener listener) {
        mPtrFrame = ptrFrame;
        mListener = listener;
        // A pull starts only when the library's default content check allows it. Every refresh
        // that begins calls onDown with no null check, so the listener must be non-null.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mListener.onDown();
            }
        });

        Context context = ptrFrame.getContext();
        // Precondition: the frame's content view already exists and is a ListView; otherwise this
        // cast throws.
        ListView listView = (ListView) ptrFrame.getContentView();
        // The text sits inside a wrapper, so showMore can hide it with GONE while the footer
        // itself stays attached to the list.
        LinearLayout footer = new LinearLayout(context);
        footer.setOrientation(LinearLayout.VERTICAL);
        mMoreTv = new TextView(context);
        // 14 dp converted to pixels (for example, 42 px at density 3), used as padding on all four
        // sides.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                context.getResources().getDisplayMetrics());
        mMoreTv.setPadding(padding, padding, padding, padding);
        mMoreTv.setGravity(Gravity.CENTER);
        mMoreTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mMoreTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When mMore is false, the tap is swallowed and onUp is not called.
                if (mMore) {
                    mListener.onUp();
                }
            }
        });
        footer.addView(mMoreTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // not selectable: a tap on the footer never reaches the list's OnItemClickListener
        listView.addFooterView(footer, null, false);
        // mMore starts as true, so the footer first shows the load-more text and color.
        updateMoreText();
    }

    /**
     * 结束下拉刷新的动画。
     */
    public void refreshComplete() {
        mPtrFrame.refreshComplete();
    }

    /**
     * 自动下拉刷新一次，回调 onDown。
     */
    public void autoRefresh() {
        mPtrFrame.autoRefresh();
    }

    /**
     * 是否还能加载更多（点"加载更多"是否回调 onUp）。
     */
    public void setMore(boolean more) {
        mMore = more;
        updateMoreText();
    }

    /**
     * 是否显示"加载更多"脚。
     */
    public void showMore(boolean show) {
        mMoreTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void updateMoreText() {
        mMoreTv.setText(mMore ? R.string.widget_load_more : R.string.widget_no_more);
        mMoreTv.setTextColor(mMoreTv.getResources().getColor(mMore ? R.color.widget_more_text : R.color.widget_more_text_off));
    }
}
