/*
 * Pixel conversion, screen size and layout-size helpers based on display metrics and a view's
 * LayoutParams.
 */
package com.app.tianqi.zwtj.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class DipUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which gives 5.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * -1 为 MATCH_PARENT
     */
    public static void setViewWidthHeight(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view with no LayoutParams yet, for example one not yet added to a parent, gets new
        // ones so the size still takes effect.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    public static void setViewHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Keeps the current width, or uses MATCH_PARENT when the view has no LayoutParams.
        setViewWidthHeight(view, params == null ? ViewGroup.LayoutParams.MATCH_PARENT : params.width, height);
    }

    public static void setViewWidthHeightSame(View view, int size) {
        setViewWidthHeight(view, size, size);
    }
}
