/*
 * Writes error-level log lines under one fixed tag.
 */
package com.app.tianqi.zwtj.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "zwtj";

    public static void e(String msg) {
        // String.valueOf turns a null message into the text null.
        Log.e(TAG, String.valueOf(msg));
    }
}
