/*
 * Holds the single application object that other code reaches through getInstance(). It also
 * tracks every live activity and the currently resumed one by registering itself for activity
 * lifecycle callbacks. It provides helpers for data directories, for adding the stored uid and
 * session id to URLs, for the IM connection and for push aliasing. onCreate sets mInstance, so
 * getInstance() returns null before it runs and the static directory helpers, which dereference
 * mInstance, cannot be used. It assigns Config.App.HttpRoot from a string resource before calling
 * Config.Url.iniConfig(). The activity list is what FinishActivityByClass and
 * FinishActivityAllClass walk.
 */
package com.app.tianqi.zwtj.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.components.im.ImUtil;
import com.app.tianqi.zwtj.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class TJApplication extends Application implements Application.ActivityLifecycleCallbacks {

    /**
     * Assigned only in onCreate and never cleared.
     */
    private static TJApplication mInstance;
    /**
     * 当前显示在最上层的界面
     */
    public static Activity TopActivity;
    /**
     * 已打开、未销毁的界面
     */
    private final List<Activity> mActivities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Config.App.HttpRoot = getString(R.string.http_root);
        Config.Url.iniConfig();
        registerActivityLifecycleCallbacks(this);
    }

    public static TJApplication getInstance() {
        return mInstance;
    }

    /**
     * 临时文件目录（安装包下载）
     */
    public static String getTempDataPath() {
        return getDataPath("temp");
    }

    /**
     * 图片缓存目录，以分隔符结尾
     */
    public static String getImageDataPath() {
        return getDataPath("image");
    }

    private static String getDataPath(String name) {
        // Uses app-specific external storage and falls back to the internal files directory when
        // getExternalFilesDir(null) returns null, for example when external storage is
        // unavailable.
        File dir = new File(mInstance.getExternalFilesDir(null) != null ? mInstance.getExternalFilesDir(null) : mInstance.getFilesDir(), name);
        if (!dir.exists()) {
            // mkdirs also creates any missing parent directories.
            dir.mkdirs();
        }
        // The trailing separator lets callers append a file name directly, so getDataPath("image")
        // yields the chosen base directory followed by "/image/".
        return dir.getAbsolutePath() + File.separator;
    }

    /**
     * 关闭某一类界面
     */
    public void FinishActivityByClass(Class<?> cls) {
        // Iterates over a copy, so removals made by onActivityDestroyed cannot disturb the loop.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Matches the exact runtime class, so subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                activity.finish();
            }
        }
    }

    /**
     * 关闭全部界面
     */
    public void FinishActivityAllClass() {
        for (Activity activity : new ArrayList<>(mActivities)) {
            activity.finish();
        }
    }

    /**
     * 退出应用
     */
    @Override
    public void onTerminate() {
        FinishActivityAllClass();
        super.onTerminate();
    }

    /**
     * 地址后拼上当前用户的 uid 和 sessionid
     */
    public String AddUidSessionid(String url) {
        UserSharedper sharedper = new UserSharedper(this);
        // Joins with '&' when the URL already has a query and with '?' otherwise. For example
        // "a/b?x=1" becomes "a/b?x=1&uid=U&sessionid=S" and "a/b" becomes "a/b?uid=U&sessionid=S".
        return url + (url.contains("?") ? "&" : "?") + "uid=" + sharedper.getUid() + "&sessionid=" + sharedper.getSessionId();
    }

    /**
     * 连接融云，token 由登录接口返回
     */
    public void connect(String token) {
        // The result arrives through the callback, and only the success path changes state; the
        // token and error paths only log.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                LogUtil.e("融云 token 错误");
            }

            @Override
            public void onSuccess(String userid) {
                LogUtil.e("融云连接成功：" + userid);
                UserSharedper sharedper = new UserSharedper(TJApplication.this);
                // Registers the stored avatar and username under the user id returned by the IM
                // SDK, with empty strings when nothing is stored.
                ImUtil.setUserInfoById(sharedper.getString("headicon", ""), sharedper.getString("username", ""), userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.e("融云连接失败：" + errorCode);
            }
        });
    }

    /**
     * 以 uid 作为推送别名
     */
    public void setJpAliasByUid() {
        // Passes sequence number 0 on every call.
        JPushInterface.setAlias(this, 0, new UserSharedper(this).getUid());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // TopActivity is set on resume, not on start. It keeps pointing at the last resumed
        // activity through pause and stop, until that same activity is destroyed.
        TopActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
        // Cleared only when the destroyed activity is the current top one, so destroying a
        // background activity leaves the reference alone.
        if (TopActivity == activity) {
            TopActivity = null;
        }
    }
}
