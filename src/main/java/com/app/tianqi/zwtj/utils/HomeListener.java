/*
 * Watches the system close-dialogs broadcast and turns its reason extra into home or recent-apps
 * callbacks. startWatch registers one receiver on the given context and stopWatch unregisters it.
 * The listener is read when a broadcast arrives, so it can be set before or after starting.
 */
package com.app.tianqi.zwtj.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * 监听 Home 键和最近任务键
 */
public class HomeListener {
    private Context mContext;
    private OnHomePressedListener mListener;
    private BroadcastReceiver mReceiver;

    public HomeListener(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        // Repeated starts keep the single receiver that is already registered.
        if (mReceiver != null) {
            return;
        }
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                // Broadcasts with no reason, or with any reason other than the two below, are
                // ignored.
                if (mListener == null || reason == null) {
                    return;
                }
                if (reason.equals("homekey")) {
                    mListener.onHomePressed();
                } else if (reason.equals("recentapps")) {
                    mListener.onMenuPressed();
                }
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        // A second call, or a call without an earlier startWatch, does nothing.
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }

    public interface OnHomePressedListener {
        void onHomePressed();

        void onMenuPressed();
    }
}
