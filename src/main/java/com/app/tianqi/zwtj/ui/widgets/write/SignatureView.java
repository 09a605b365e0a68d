/*
 * A writing pad that records finger strokes as a list of paths, each with its own pixel width.
 * onTouchEvent builds the current stroke and adds it to the list at touch-down, so onDraw shows it
 * while it is still being written. drawStrokes renders the same list both on screen and into the
 * bitmap from getSignatureBitmap. The listener is told about each finished stroke and each clear.
 */
package com.app.tianqi.zwtj.ui.widgets.write;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.app.tianqi.zwtj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字板：手指写下的笔画画在板上。每写完一笔回调 onSigned，clear() 清空并回调 onClear；
 * getSignatureBitmap() 得到白底上的笔画图。
 */
public class SignatureView extends View {

    public interface OnSignedListener {
        void onSigned();

        void onClear();
    }

    /**
     * 一笔：路径和写这一笔时的笔宽（像素）。
     */
    private static class Stroke {
        Path path = new Path();
        float width;
    }

    /**
     * Strokes in drawing order; the stroke being written is also the last entry here.
     */
    private final List<Stroke> mStrokes = new ArrayList<Stroke>();
    /**
     * Non-null only between touch-down and release. Move and up events are ignored while it is
     * null, for example after clear() is called in the middle of a stroke.
     */
    private Stroke mCurrent;
    /**
     * The previous touch point, used as the curve's control point on the next move.
     */
    private float mLastX, mLastY;
    /**
     * 笔宽，单位 dp，只影响之后写的笔画。
     */
    private int mPintWidth = 10;
    private Paint mPaint;
    private OnSignedListener mListener;

    public SignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.widget_signature_pen));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * 设置笔宽（dp）；0 是最细的一像素线。
     */
    public void setPintWidth(int width) {
        mPintWidth = width;
    }

    public void setOnSignedListener(OnSignedListener listener) {
        mListener = listener;
    }

    /**
     * 白底上的全部笔画，大小同本View。
     */
    public Bitmap getSignatureBitmap() {
        // The view must already be laid out; a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The background is filled into the bitmap itself, because onDraw only adds strokes on top
        // of whatever the view's own background is.
        canvas.drawColor(getResources().getColor(R.color.widget_signature_bg));
        drawStrokes(canvas);
        return bitmap;
    }

    /**
     * 清空写字板。
     */
    public void clear() {
        mStrokes.clear();
        mCurrent = null;
        invalidate();
        if (mListener != null) {
            mListener.onClear();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture in the middle of a
                    // stroke.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mCurrent = new Stroke();
                // The width is fixed in pixels when the stroke starts, so later density or setting
                // changes don't alter it: 10 dp at density 3 gives 30 px.
                mCurrent.width = mPintWidth * getResources().getDisplayMetrics().density;
                mCurrent.path.moveTo(x, y);
                mStrokes.add(mCurrent);
                mLastX = x;
                mLastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each move curves toward the midpoint of the last two points, using the last
                // point as the control. For example, last (0,0) and now (10,20) give control (0,0)
                // and end (5,10).
                if (mCurrent != null) {
                    // smooth through the midpoints of the touch points
                    mCurrent.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mCurrent != null) {
                    // a tap without moving still leaves a dot
                    mCurrent.path.lineTo(x + 0.1f, y);
                    mCurrent = null;
                    invalidate();
                    if (mListener != null) {
                        // Fires once per finished stroke, including when the gesture is cancelled.
                        mListener.onSigned();
                    }
                }
                return true;
        }
        // Other actions, such as extra pointers going down, are not consumed.
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (Stroke stroke : mStrokes) {
            // The single shared Paint is given each stroke's own width before that stroke is
            // drawn.
            mPaint.setStrokeWidth(stroke.width);
            canvas.drawPath(stroke.path, mPaint);
        }
    }
}
