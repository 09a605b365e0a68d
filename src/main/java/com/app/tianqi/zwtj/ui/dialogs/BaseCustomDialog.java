/*
 * Gives dialogs a hook for taps outside their window. onTouchEvent calls onTouchOutside for an
 * ACTION_OUTSIDE event, or for a finger lifted beyond the decor view's bounds. It still passes the
 * event to Dialog's own handling afterwards, so cancel-on-touch-outside keeps working.
 */
package com.app.tianqi.zwtj.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

/**
 * 弹框基类：点在弹框外时调用 onTouchOutside()
 */
public class BaseCustomDialog extends Dialog {

    public BaseCustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected BaseCustomDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE
                || (event.getAction() == MotionEvent.ACTION_UP && isOutside(event))) {
            onTouchOutside();
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        View decorView = getWindow().getDecorView();
        // Event coordinates are relative to the window, so any value below zero or past the decor
        // view's width or height lies outside. For example, y = -5 counts as outside.
        return event.getX() < 0 || event.getY() < 0
                || event.getX() > decorView.getWidth() || event.getY() > decorView.getHeight();
    }

    /**
     * 点在弹框外
     */
    protected void onTouchOutside() {
    }
}
