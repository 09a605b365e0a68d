/*
 * A vertical index strip that draws one label per entry of alphabets in equal rows and maps a
 * touch's y position to one of those rows. onTouchEvent updates mChoose, calls the listener when
 * the row changes and asks for a redraw. onDraw reads mChoose to tint the background and highlight
 * that row. Both methods derive the row height from the same formula, so the drawn rows and the
 * touch rows stay aligned.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.tianqi.zwtj.R;

/**
 * 字母索引条：A–Z 和 #（非字母开头）竖排，按下或拖到某个字母时回调它和它的序号。
 */
public class Sidebar extends View {
    /**
     * Public, static and mutable: every Sidebar shares this array, and its length sets the row
     * count for both drawing and touch.
     */
    public static String[] alphabets = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnAlphabetChangeListener {
        void alphabetChangeListener(View v, String alphabet, int index);
    }

    private OnAlphabetChangeListener mListener;
    private Paint mPaint;
    /**
     * 手指所在字母的序号，没有按下时为 -1。
     */
    private int mChoose = -1;

    public Sidebar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnAlphabetChangeListener(OnAlphabetChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // The height inside the padding is split evenly between the rows; for example, 540 px with
        // no padding over 27 labels gives 20 px per row.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) alphabets.length;
        if (mChoose != -1) {
            canvas.drawColor(getResources().getColor(R.color.widget_sidebar_bg_pressed));
        }
        // The text size fits whichever limit is tighter: three quarters of the row height, or 60%
        // of the view width.
        mPaint.setTextSize(Math.min(itemHeight * 0.75f, width * 0.6f));
        for (int i = 0; i < alphabets.length; i++) {
            mPaint.setColor(getResources().getColor(i == mChoose
                    ? R.color.widget_sidebar_text_selected : R.color.widget_sidebar_text));
            mPaint.setFakeBoldText(i == mChoose);
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2;
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph box is centered on centerY.
            float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(alphabets[i], width / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) alphabets.length;
        // With 20 px rows, y=45 gives row 2 (C). y=-5 truncates to 0. y=600 gives 30, which the
        // next line clamps to 26 (#).
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        index = Math.max(0, Math.min(alphabets.length - 1, index));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the finger enters a new row, so moving within one
                // letter doesn't repeat the callback.
                if (index != mChoose) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.alphabetChangeListener(this, alphabets[index], index);
                    }
                    invalidate();
                }
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the drag once it has started on
                    // the strip.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing clears the highlight without calling the listener.
                mChoose = -1;
                invalidate();
                return true;
        }
        return true;
    }
}
