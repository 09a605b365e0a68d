/*
 * Lays out adapter items left to right as an AdapterView and keeps only the visible ones as
 * children. Scrolling is driven by mNextX: drags, Scroller flings, scrollTo and data changes set
 * it and request a layout. onLayout then clamps it, shifts mFirstLeft by the change, recycles
 * children that left the viewport, and fetches new ones through the recycle queue. The maximum
 * scroll is learned only after the last item is laid out. A tap without a drag calls
 * performItemClick on the child under the finger.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 横向列表：把适配器的条目从左到右排开，手指左右拖动或快速滑动可滚动，点击条目回调
 * OnItemClickListener。只创建看得见的条目，滑出去的条目回收给适配器复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * 第一个子View对应的适配器位置，以及它左边缘在本View里的横坐标。
     */
    private int mFirstPosition = 0;
    private int mFirstLeft = 0;
    /**
     * mCurrentX 是当前显示的滚动距离，mNextX 是下一次布局要滚到的距离。
     * mMaxX 是最大滚动距离，最后一个条目排出来之前未知（MAX_VALUE）。
     */
    private int mCurrentX = 0;
    private int mNextX = 0;
    private int mMaxX = Integer.MAX_VALUE;
    /**
     * Set by the data observer. The next onLayout recycles every child and rebuilds from position
     * 0 before applying mNextX.
     */
    private boolean mDataChanged = false;
    /**
     * Views waiting for reuse. obtainView passes the head to getView as convertView, and recycle
     * appends removed children.
     */
    private final Queue<View> mRecycled = new LinkedList<View>();

    private Scroller mScroller;
    /**
     * Obtained on the first touch event and released in endTouch.
     */
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;
    private float mDownX, mDownY, mLastX;
    private boolean mIsBeingDragged = false;

    /**
     * Both notifications only flag the data and request a layout; the rebuild happens in onLayout.
     */
    private final DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            mDataChanged = true;
            invalidate();
            requestLayout();
        }
    };

    /**
     * Posted on each animation frame while the scroller runs, so every frame calls onLayout, which
     * reads the next fling position.
     */
    private final Runnable mRequestLayout = new Runnable() {
        @Override
        public void run() {
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        mFirstLeft = getPaddingLeft();
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Moving the observer stops the old adapter from triggering layouts of this view.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mDataObserver);
        }
        // The children and queued views came from the old adapter, so both are cleared and
        // scrolling restarts at 0.
        removeAllViewsInLayout();
        mRecycled.clear();
        mScroller.forceFinished(true);
        mNextX = 0;
        resetList();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        // 横向列表没有选中项
        return null;
    }

    @Override
    public void setSelection(int position) {
        // 横向列表没有选中项
    }

    /**
     * 滚动到横向距离x（像素，从第一个条目的左边算起），超出范围时停在两端。
     */
    public void scrollTo(int x) {
        // Stopping the fling keeps it from overwriting mNextX on the next layout. Clamping to
        // 0..mMaxX happens in onLayout.
        mScroller.forceFinished(true);
        mNextX = x;
        requestLayout();
    }

    /**
     * Forgets the viewport but not mNextX, so onLayout can restore the requested scroll by
     * shifting from 0.
     */
    private void resetList() {
        mFirstPosition = 0;
        mFirstLeft = getPaddingLeft();
        mCurrentX = 0;
        mMaxX = Integer.MAX_VALUE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // An exact height, or nothing to show, keeps the size from super.onMeasure.
        if (heightMode == MeasureSpec.EXACTLY || mAdapter == null || mAdapter.getCount() == 0) {
            return;
        }
        // wrap_content: as tall as the tallest child shown, or as the first item before any layout
        int childHeight = 0;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                childHeight = Math.max(childHeight, getChildAt(i).getMeasuredHeight());
            }
        } else {
            // Before the first layout there are no children, so item 0 is built and measured just
            // for its height, then queued for the first fill to reuse.
            View child = obtainView(0);
            int avail = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            measureItem(child, heightMode == MeasureSpec.AT_MOST
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, avail), MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            childHeight = child.getMeasuredHeight();
            mRecycled.offer(child);
        }
        // Example: a tallest child of 80 px with 10 px padding top and bottom gives 100, cut to
        // the AT_MOST size if that is smaller.
        int height = childHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        if (mDataChanged) {
            // 数据变了：条目全部重建，滚动位置保留（超出新的范围时停在末端）
            while (getChildCount() > 0) {
                recycle(getChildAt(0));
            }
            resetList();
            mDataChanged = false;
        }
        // computeScrollOffset advances a running fling and returns false once it ends, after which
        // mNextX keeps its last value.
        if (mScroller.computeScrollOffset()) {
            mNextX = mScroller.getCurrX();
        }
        // Hitting either end also stops a fling. mMaxX is MAX_VALUE until the end is known, so the
        // right clamp acts only after that.
        if (mNextX < 0) {
            mNextX = 0;
            mScroller.forceFinished(true);
        }
        if (mNextX > mMaxX) {
            mNextX = mMaxX;
            mScroller.forceFinished(true);
        }
        // Example: scrolling from 100 to 130 moves mFirstLeft 30 px left; fillList and
        // positionItems then follow that offset.
        mFirstLeft += mCurrentX - mNextX;
        mCurrentX = mNextX;
        fillList();

        if (mFirstPosition + getChildCount() == mAdapter.getCount()) {
            // the last item is laid out, so the end of the content is known
            int contentWidth = childrenRight() - getPaddingLeft() + mCurrentX;
            mMaxX = Math.max(0, contentWidth - (getWidth() - getPaddingLeft() - getPaddingRight()));
            // If the list shrank, or the end turns out to be left of the current scroll, the view
            // snaps back to the end and fills again.
            if (mCurrentX > mMaxX) {
                mFirstLeft += mCurrentX - mMaxX;
                mCurrentX = mMaxX;
                mNextX = mMaxX;
                mScroller.forceFinished(true);
                fillList();
            }
        }
        positionItems();

        // While a fling runs, the next frame lays out again.
        if (!mScroller.isFinished()) {
            postOnAnimation(mRequestLayout);
        }
    }

    /**
     * Removes children outside the viewport, fills the right edge and then the left. The extra
     * removals drop items that a large jump placed wholly out of view. Afterwards the children are
     * contiguous from mFirstPosition.
     */
    private void fillList() {
        removeOffLeft();
        removeOffRight();
        fillRight();
        removeOffLeft();
        fillLeft();
        removeOffRight();
    }

    /**
     * Children are contiguous, so their right edge is mFirstLeft plus the measured widths.
     * Measured widths are used so this works before positionItems runs.
     */
    private int childrenRight() {
        int right = mFirstLeft;
        for (int i = 0; i < getChildCount(); i++) {
            right += getChildAt(i).getMeasuredWidth();
        }
        return right;
    }

    /**
     * A child whose right edge is at or left of the left padding is recycled. mFirstLeft and
     * mFirstPosition then move on to the next child together.
     */
    private void removeOffLeft() {
        while (getChildCount() > 0) {
            View child = getChildAt(0);
            int width = child.getMeasuredWidth();
            if (mFirstLeft + width > getPaddingLeft()) {
                break;
            }
            recycle(child);
            mFirstLeft += width;
            mFirstPosition++;
        }
    }

    /**
     * Drops the last child while its left edge, the total right minus its width, is at or past the
     * right padding edge.
     */
    private void removeOffRight() {
        int edge = getWidth() - getPaddingRight();
        while (getChildCount() > 0) {
            View last = getChildAt(getChildCount() - 1);
            if (childrenRight() - last.getMeasuredWidth() < edge) {
                break;
            }
            recycle(last);
        }
    }

    /**
     * Stops at the right padding edge or at the adapter end. The position advances on every pass,
     * so zero-width items cannot loop forever.
     */
    private void fillRight() {
        int edge = getWidth() - getPaddingRight();
        int right = childrenRight();
        int position = mFirstPosition + getChildCount();
        while (right < edge && position < mAdapter.getCount()) {
            View child = obtainView(position);
            addItem(child, -1);
            right += child.getMeasuredWidth();
            position++;
        }
    }

    /**
     * Adds items before the first one while a gap remains at the left padding, moving mFirstLeft
     * left by each width.
     */
    private void fillLeft() {
        while (mFirstLeft > getPaddingLeft() && mFirstPosition > 0) {
            mFirstPosition--;
            View child = obtainView(mFirstPosition);
            addItem(child, 0);
            mFirstLeft -= child.getMeasuredWidth();
        }
    }

    private void positionItems() {
        int left = mFirstLeft;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, top, left + width, top + child.getMeasuredHeight());
            left += width;
        }
    }

    private View obtainView(int position) {
        // poll returns null when the queue is empty, and the adapter then has to create a view.
        View child = mAdapter.getView(position, mRecycled.poll(), this);
        // an adapter that keeps one view per position may hand back a view still waiting here
        mRecycled.remove(child);
        return child;
    }

    private void recycle(View child) {
        removeViewInLayout(child);
        mRecycled.offer(child);
    }

    /**
     * Adds without requesting another layout and measures at once, because the fill loops need the
     * width immediately.
     */
    private void addItem(View child, int index) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        addViewInLayout(child, index, params, true);
        int avail = Math.max(0, getHeight() - getPaddingTop() - getPaddingBottom());
        measureItem(child, MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST));
    }

    /**
     * 条目宽度按自身（固定宽或内容宽），高度不超过可用高度（match_parent 则铺满）。
     */
    private void measureItem(View child, int parentHeightSpec) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = generateDefaultLayoutParams();
        }
        // Example: a width of 120 measures EXACTLY 120. match_parent, wrap_content and 0 are not
        // positive, so they measure unconstrained.
        int widthSpec = params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec;
        if (params.height > 0) {
            heightSpec = MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY);
        } else if (params.height == ViewGroup.LayoutParams.MATCH_PARENT
                && MeasureSpec.getMode(parentHeightSpec) != MeasureSpec.UNSPECIFIED) {
            heightSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightSpec), MeasureSpec.EXACTLY);
        } else {
            heightSpec = parentHeightSpec;
        }
        child.measure(widthSpec, heightSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mLastX = mDownX;
                // a touch during a fling stops it and keeps the gesture for scrolling
                mIsBeingDragged = !mScroller.isFinished();
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfNeeded(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                break;
        }
        // Returning true takes the gesture from the children, which get ACTION_CANCEL, and sends
        // the rest to onTouchEvent.
        return mIsBeingDragged;
    }

    private void startDragIfNeeded(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A drag starts only on a horizontal move past the slop that beats the vertical move,
        // which leaves vertical gestures to the parent.
        if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mIsBeingDragged = true;
            mLastX = ev.getX();
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN is needed to receive the later events when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mIsBeingDragged) {
                    startDragIfNeeded(ev);
                }
                if (mIsBeingDragged) {
                    // delta is the finger move since mLastX, truncated to whole pixels. mLastX
                    // moves by the same integer, so fractions carry over to the next move. A
                    // finger moving left gives a positive delta and scrolls further right.
                    int delta = (int) (mLastX - ev.getX());
                    mLastX -= delta;
                    mNextX += delta;
                    requestLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    // Velocity is in pixels per second, capped at the system maximum. The fling
                    // runs opposite to the finger speed, from mNextX, within 0..mMaxX.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getXVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(mNextX, 0, -velocity, 0, 0, mMaxX, 0, 0);
                        requestLayout();
                    }
                } else {
                    // A gesture that never became a drag counts as a tap on the item under the
                    // finger.
                    clickItemAt((int) ev.getX(), (int) ev.getY());
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        return true;
    }

    /**
     * Recycling the tracker means the next gesture starts with a fresh one.
     */
    private void endTouch() {
        mIsBeingDragged = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 点在某个条目上时回调 OnItemClickListener，位置是该条目在适配器里的位置。
     */
    private void clickItemAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit-testing uses layout bounds, so only children placed by positionItems can be hit.
            // The adapter position is mFirstPosition plus the child index.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                int position = mFirstPosition + i;
                performItemClick(child, position, mAdapter.getItemId(position));
                return;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending frame callback so a fling stops requesting layouts after detach.
        removeCallbacks(mRequestLayout);
    }
}
