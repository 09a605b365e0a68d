/*
 * Serves as the launch screen. It requests the remote config as tag 0 and, after a 1.5 s delay,
 * routes to the guide, profile or main screen based on saved login flags. Routing does not wait
 * for the config reply. The tag 0 reply writes the server roots into Config.App and saves them to
 * preferences, retrying on failure. The ad request (tag 1) goes out as the user is routed. Its
 * reply downloads the image if it is not cached and opens AdvActivity, except on a first run. The
 * static isFirstIn is shared by the handler and the download callback.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.components.net.NetUtil;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseActivity;
import com.app.tianqi.zwtj.models.AdvEntry;
import com.app.tianqi.zwtj.models.ConfigEntry;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.login.PersMsgActivity;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class WelcomeActivity extends BaseActivity {

    MyHandler handler;
    /**
     * Static so the static nested handler and the download callback can read it. It is set in
     * onCreate from isFirstLogin and is true when that key is absent, which it always is on a
     * fresh install.
     */
    private static boolean isFirstIn;

    /**
     * Retry budget for the config request. Each failed tag-0 reply spends one unit and resends, so
     * starting from 10 the request goes out at most 11 times before failures only toast.
     */
    private int ConfigHttpCount = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while the splash screen waits out its delay.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(this,"YOUR_UMENG_APP_KEY",Config.App.CHANNELED_ID));
        setContentView(R.layout.activity_welcome);
        MobclickAgent.setDebugMode(false);

        // Sends the config request before the timer starts. The handler fires on its own schedule,
        // so the next screen can open before this reply arrives.
        loadData();

        // Read synchronously here, so it is set before the delayed message can reach the handler.
        isFirstIn = mAppSharedper.getBoolean("isFirstLogin",true);

        handler = new MyHandler(this);
        // The message's what value is ignored. Only the delay matters, and handleMessage decides
        // the destination.
        handler.sendEmptyMessageDelayed(0, 1500);
    }



    /**
     * Posts the ad request with tag 1 and empty parameters, passing the activity the same way
     * loadData passes this, so the reply is routed by tag in onResponse. A new NetUtil is built
     * because this static method cannot reach the inherited mNetUtil.
     */
    private static void loadAdvData(WelcomeActivity activity) {
        HashMap<String, String> params = new HashMap<>();

        new NetUtil().loadDataPost(new NetPackageParams(Config.Url.UrlGuanggaoimg, params, 1), activity);
    }

    /**
     * Holds the activity weakly, so a pending delayed message does not keep the activity alive. A
     * cleared reference makes the message do nothing.
     */
    private static class MyHandler extends Handler {
        private WeakReference<Activity> reference;

        public MyHandler(Activity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WelcomeActivity activity = (WelcomeActivity) reference.get();
            if (activity != null) {
                // A first run opens the guide. A logged-in user with iswritepersmsg false opens
                // PersMsgActivity and sends no ad request. Every other case sends the ad request
                // and opens MainActivity.
                if (isFirstIn) {
                    Intent intent = new Intent(activity, GuideActivity.class);
                    activity.startActivity(intent);
                    activity.finish();

                    loadAdvData(activity);
                } else {
                    // mAppSharedper and mUserSharedper are used here from a static class with no
                    // instance, so they must be static members of the base activity.
                    boolean isLogin = mAppSharedper.getBoolean("isLogin",false);
                    if(isLogin){
                        boolean IsWritePersMsg=mUserSharedper.getBoolean("iswritepersmsg",false);
                        if(IsWritePersMsg){
                            loadAdvData(activity);
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }else{
                            Intent intent = new Intent(activity, PersMsgActivity.class);
                            // Login flags travel as the strings "1" or "0", not as booleans. ismsg
                            // mirrors isMsgLogin, isreg mirrors isRegLogin, and each is "0" when
                            // its key is unset.
                            intent.putExtra("action","1");
                           if(mUserSharedper.getBoolean("isMsgLogin",false)){
                               intent.putExtra("ismsg","1");
                            }else{
                               intent.putExtra("ismsg","0");
                            }
                            if(mUserSharedper.getBoolean("isRegLogin",false)){
                                intent.putExtra("isreg","1");
                            }else{
                                intent.putExtra("isreg","0");
                            }
                            activity.startActivity(intent);
                            activity.finish();
                        }
                    }else{
                        loadAdvData(activity);
                        Intent intent = new Intent(activity, MainActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the pending navigation message if the activity is destroyed within the 1.5 s
        // delay, so no screen is launched from a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


    private void loadData() {
        showLoadDialog();

        HashMap<String,String> param=new HashMap<>();

        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlConfig, param,0), this);
    }

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        hideLoadDialog();

        LogUtil.e("config返回值："+result);

        if(NetHelper.getResultByJson(result)!=200){
            showShortToast(NetHelper.getDescByJson(result));

            // Ad failures fall through to return without a retry. Config failures resend until
            // ConfigHttpCount reaches 0.
            if(packageParams.getmTag()==0&&ConfigHttpCount>0){
                ConfigHttpCount--;
                loadData();
            }
            return;
        }else{

            if(packageParams.getmTag()==0) {
                ConfigEntry entry = JsonUtil.fromJson(result, ConfigEntry.class);
                // A missing entry or content returns without setting Config.App.Config and without
                // a retry.
                if (entry == null) {
                    return;
                }
                if(entry.getContent()==null){
                    return;
                }
                // All four roots are assigned and saved before iniConfig runs, so it sees the new
                // values rather than the old ones.
                Config.App.Config = true;
                Config.App.HttpRoot = entry.getContent().getUrl();
                Config.App.HttpH5Root = entry.getContent().getH5_url();
                Config.App.HttpResourceRoot = entry.getContent().getImg_url();
                Config.App.HttpH5ShareRoot = entry.getContent().getH5_share();

                mAppSharedper.putString("HttpRoot", Config.App.HttpRoot);
                mAppSharedper.putString("HttpH5Root", Config.App.HttpH5Root);
                mAppSharedper.putString("HttpH5ShareRoot", Config.App.HttpH5ShareRoot);
                mAppSharedper.putString("HttpResourceRoot", Config.App.HttpResourceRoot);
                mAppSharedper.putString("online", StrUtil.nullToStr(entry.getContent().getOnline()));

                Config.Url.iniConfig();
            }

            if (packageParams.getmTag() == 1) {
                final AdvEntry advEntry = JsonUtil.fromJson(result, AdvEntry.class);
                // The ad is shown only when isopen is exactly "1"; one with no image path is skipped.
                if (advEntry != null && advEntry.getContent() != null && advEntry.getContent().getGuanggao() != null
                        && StrUtil.nullToStr(advEntry.getContent().getGuanggao().getIsopen()).equals("1")) {
                    //显示
                    String[] imgarray = StrUtil.nullToStr(advEntry.getContent().getGuanggao().getImg()).split("/");
                    // The file name is the last path segment. For example, "ads/banner.png" gives
                    // "banner.png", and a path with no slash is used whole.
                    final String imageName = imgarray[imgarray.length - 1];
                    if (!StrUtil.isEmpty(imageName)) {
                        // Cached files are keyed only by that last segment. Two ad paths ending in
                        // the same name share one file, and the second is treated as already
                        // downloaded.
                        File imageFile = new File(TJApplication.getImageDataPath() + imageName);
                        if (!imageFile.exists()) {
                            // The download URL joins HttpResourceRoot, as it stands when this
                            // reply arrives, with the full relative path. That root is set by the
                            // tag-0 reply.
                            String imageUrl = Config.App.HttpResourceRoot + advEntry.getContent().getGuanggao().getImg();

                            // tag(this) labels the download with this activity, which is the
                            // handle OkGo uses to cancel requests by tag.
                            OkGo.get(imageUrl)
                                    .tag(this)
                                    .execute(new FileCallback(TJApplication.getImageDataPath(), imageName) {
                                        @Override
                                        public void onSuccess(File file, Call call, Response response) {
                                            //下载成功
                                            if(!isFirstIn){
                                                // TJApplication.TopActivity only supplies the
                                                // Intent's context. startActivity itself is called
                                                // on this activity.
                                                Intent intent = new Intent(TJApplication.TopActivity, AdvActivity.class);
                                                intent.putExtra("file", file + "");
                                                intent.putExtra("h5title", advEntry.getContent().getGuanggao().getH5title());
                                                intent.putExtra("h5url", advEntry.getContent().getGuanggao().getH5url());
                                                startActivity(intent);
                                            }

                                        }

                                        @Override
                                        public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                                            super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            //下载失败
                                        }
                                    });
                        } else {
                            // The cached path opens the ad at once, with the same extras and the
                            // same first-run check as a fresh download.
                            if(!isFirstIn){
                                Intent intent = new Intent(TJApplication.TopActivity, AdvActivity.class);
                                intent.putExtra("file", "" + imageFile);
                                intent.putExtra("h5title", advEntry.getContent().getGuanggao().getH5title());
                                intent.putExtra("h5url", advEntry.getContent().getGuanggao().getH5url());
                                startActivity(intent);
                            }

                        }
                    }
                }
            }
        }

    }
}
