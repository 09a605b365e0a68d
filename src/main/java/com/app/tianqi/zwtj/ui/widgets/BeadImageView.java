/*
 * Turns each finished touch on the bead image into one onBead callback. ACTION_DOWN records the
 * start point and stops parents from intercepting. ACTION_UP compares the travel with the system
 * touch slop and calls performClick only for a tap, but notifies the listener either way.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * 念珠图：点一下或划一下（手指抬起时）拨一颗珠子，回调 AppOnBeadListener.onBead。
 */
public class BeadImageView extends ImageView {

    public interface AppOnBeadListener {
        void onBead();
    }

    private AppOnBeadListener mListener;
    private float mDownX, mDownY;
    /**
     * Touch slop in pixels from ViewConfiguration. Movement within it on both axes counts as a
     * tap.
     */
    private int mTouchSlop;

    public BeadImageView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAppOnBeadListener(AppOnBeadListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                if (getParent() != null) {
                    // Keeps an enclosing scroll view from taking the gesture, so a swipe still
                    // reaches ACTION_UP here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
                boolean isTap = Math.abs(event.getX() - mDownX) <= mTouchSlop
                        && Math.abs(event.getY() - mDownY) <= mTouchSlop;
                if (isTap) {
                    performClick();
                }
                // a tap and a swipe both move one bead
                if (mListener != null) {
                    mListener.onBead();
                }
                return true;
        }
        // Every event, moves and cancel included, is consumed. A cancelled gesture produces no
        // bead.
        return true;
    }
}
