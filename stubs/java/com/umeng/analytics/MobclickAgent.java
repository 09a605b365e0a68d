/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): an analytics service that
 * can't be had here, so every call records nothing.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    public static void startWithConfigure(UMAnalyticsConfig config) {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void onEvent(Context context, String eventId) {
    }

    public static class UMAnalyticsConfig {
        public UMAnalyticsConfig(Context context, String appKey, String channelId) {
        }
    }
}
