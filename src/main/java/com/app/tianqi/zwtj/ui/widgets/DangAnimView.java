/*
 * Draws three equal cells side by side, each a circle with a label from string resources, and
 * colours every cell as struck or idle from one index. setmIndex and iniView change that index and
 * invalidate. onDraw recomputes all sizes from the current padding box each time.
 */
package com.app.tianqi.zwtj.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.app.tianqi.zwtj.R;

/**
 * 撞钟进度：福、禄、寿三个圆，已撞的实心亮色，未撞的空心灰色。
 */
public class DangAnimView extends View {
    /**
     * 最近一次撞钟的序号 0..2，-1 表示这一轮还没撞。
     */
    private int mIndex = -1;
    private Paint mPaint;
    private String[] mNames;

    public DangAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mNames = new String[]{context.getString(R.string.widget_dang_fu),
                context.getString(R.string.widget_dang_lu), context.getString(R.string.widget_dang_shou)};
    }

    /**
     * 第index下（0..2）撞完：它和之前的都画成已撞。
     */
    public void setmIndex(int index) {
        // No range check is made. Values above 2 paint all three struck, and values below 0 paint
        // none.
        mIndex = index;
        invalidate();
    }

    /**
     * 新的一轮：三个都回到未撞。
     */
    public void iniView() {
        mIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float cellWidth = width / 3f;
        // Example: a content box of 300 x 120 gives cells of 100, radius min(100, 120) / 2 * 0.8 =
        // 40, stroke max(2, 4) = 4 and text size 40.
        float radius = Math.min(cellWidth, height) / 2f * 0.8f;
        float strokeWidth = Math.max(2f, radius / 10f);
        float centerY = getPaddingTop() + height / 2f;
        mPaint.setTextSize(radius);
        for (int i = 0; i < 3; i++) {
            float centerX = getPaddingLeft() + cellWidth * i + cellWidth / 2f;
            // Marks this circle and all before it, so mIndex 1 fills the first two.
            boolean struck = i <= mIndex;
            if (struck) {
                mPaint.setStyle(Paint.Style.FILL);
                mPaint.setColor(getResources().getColor(R.color.widget_dang_struck));
            } else {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(strokeWidth);
                mPaint.setColor(getResources().getColor(R.color.widget_dang_idle));
            }
            // The radius is pulled in by half the stroke so the idle ring's outer edge sits at
            // radius. Filled circles use the same size, so both states match.
            canvas.drawCircle(centerX, centerY, radius - strokeWidth / 2f, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(getResources().getColor(struck ? R.color.widget_dang_text_struck : R.color.widget_dang_text_idle));
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // below centreY and centres the glyphs vertically.
            float baseline = centerY - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(mNames[i], centerX, baseline, mPaint);
        }
    }
}
