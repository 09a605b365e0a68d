/*
 * A started service that sets the push alias from the stored uid each time it receives a start
 * command, and asks to be restarted after being killed (START_STICKY); binding is refused because
 * onBind returns null.
 */
package com.app.tianqi.zwtj.customs.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.app.tianqi.zwtj.core.TJApplication;

/**
 * 推送服务：登录后启动，把当前用户的 uid 设为推送别名
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start, so each startService call applies the stored uid again.
        TJApplication.getInstance().setJpAliasByUid();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
