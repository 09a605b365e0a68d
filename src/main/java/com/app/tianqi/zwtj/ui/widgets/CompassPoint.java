/*
 * Draws a round bubble bitmap, built once in the constructor, at an offset the caller sets. Until
 * setBubbleX or setBubbleY is called, onSizeChanged centres the bubble. After either call, size
 * changes keep the caller's position.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.tianqi.zwtj.R;

/**
 * 罗盘水平仪的气泡：把气泡图画在 (bubbleX, bubbleY)（气泡左上角，本View坐标），
 * 调用方按倾斜角算出位置后 postInvalidate。未设置位置前气泡居中。
 */
public class CompassPoint extends View {
    private Bitmap mBubble;
    private int mBubbleX;
    private int mBubbleY;
    private boolean mPlaced = false;
    private Paint mPaint;

    public CompassPoint(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 20 dp rounded to pixels: at density 3.0, 20 * 3 + 0.5 = 60.5, which truncates to 60 px.
        int size = (int) (20 * getResources().getDisplayMetrics().density + 0.5f);
        mBubble = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mBubble);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.widget_compass_bubble));
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(Math.max(1f, size / 12f));
        paint.setColor(getResources().getColor(R.color.widget_compass_bubble_edge));
        // The ring's radius shrinks by half the stroke so the stroke stays inside the bitmap. The
        // stroke is size/12 with a floor of 1 px, for example 5 px for a 60 px bubble.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - paint.getStrokeWidth() / 2f, paint);
    }

    /**
     * 气泡图，宽高相同。
     */
    public Bitmap getBubble() {
        return mBubble;
    }

    /**
     * The setters only store the value and do not redraw; the caller invalidates.
     */
    public void setBubbleX(int x) {
        mBubbleX = x;
        mPlaced = true;
    }

    public void setBubbleY(int y) {
        mBubbleY = y;
        mPlaced = true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mPlaced) {
            // Example: a 200 x 200 view with a 60 px bubble puts the bubble's corner at (70, 70).
            mBubbleX = (w - mBubble.getWidth()) / 2;
            mBubbleY = (h - mBubble.getHeight()) / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(mBubble, mBubbleX, mBubbleY, mPaint);
    }
}
