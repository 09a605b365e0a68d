/*
 * Runs the app's five-tab home screen: a TabLayout decides which of five layout-declared fragments
 * is visible, and each tab adjusts the title bar. iniView registers two broadcast receivers,
 * builds the tabs, shows tab 0 and sends two POST requests: an update check (tag 0) and an
 * activity-status query (tag 1). onResponse branches on that tag; tag 0 may open an update dialog
 * that leads to an OkGo APK download, and tag 1 may open a HomeDialog whose buttons call back into
 * homeSure or homeClosr. onResume reconnects RongIM when a token is stored, and onDestroy
 * unregisters the receivers and cancels downloads tagged with this activity.
 */
package com.app.tianqi.zwtj.ui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.im.ImUtil;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.core.base.BaseFragmentActivity;
import com.app.tianqi.zwtj.customs.services.PushService;
import com.app.tianqi.zwtj.models.MainActiveEntry;
import com.app.tianqi.zwtj.models.UpdateAppEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.DownFileProgressDialog;
import com.app.tianqi.zwtj.ui.dialogs.HomeDialog;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.request.GetRequest;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 首页
 */
public class MainActivity extends BaseFragmentActivity implements HomeDialog.HomeDialogListener {
    /**
     * Promotion dialog built in the tag-1 branch of onResponse; homeSure and homeClosr dismiss it
     * and rely on it having been created first.
     */
    private HomeDialog homeDialog;
    /**
     * Matches the "online_room" broadcast, which OnlineRoomReceiver turns into selecting tab 2.
     */
    private IntentFilter mIntentFilter;
    /**
     * Matches the "login_success_refresh" broadcast, which makes RefreshReceiver re-send the
     * activity-status request.
     */
    private IntentFilter mIntentFilter1;
    private OnlineRoomReceiver mOnlineRoomReceiver;
    private RefreshReceiver mRefreshReceiver;
    private TabLayout mTabLayout;
    /**
     * Last parsed activity-status response; homeSure reads its open flag, which works because the
     * dialog is only shown after this field is assigned.
     */
    private MainActiveEntry mainActiveEntry;
    /**
     * Indexed by tab position 0 to 4; its order must match imageResId and the fragment order in
     * setFragment.
     */
    public int[] tabTitleResids = {R.string.main_tab_txt1, R.string.main_tab_txt2, R.string.main_tab_txt6, R.string.find, R.string.main_tab_txt5};

    int[] imageResId = {
            R.drawable.selector_main_tab_1,
            R.drawable.selector_main_tab_2,
            R.drawable.selector_main_tab_6,
            R.drawable.selector_main_tab_4,
            R.drawable.selector_main_tab_5

    };


    /**
     * Tab and fragment shown when the screen is first built.
     */
    private final int DEFAULT_FRAGMENT_ID = 0;
    /**
     * Must equal the length of both resource arrays, because getTabView indexes them with every
     * position below this count.
     */
    private final int FRAGMENT_COUNT = 5;

    @Override
    protected void iniData() {
        super.iniData();

    }

    @Override
    protected void iniView() {
        super.iniView();
        // Must run before findViewById and setFragment, since the tabs and fragments are looked up
        // by id in this layout.
        setContentView(R.layout.activity_main);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
        mIntentFilter = new IntentFilter("online_room");
        mIntentFilter1 = new IntentFilter("login_success_refresh");
        mOnlineRoomReceiver = new OnlineRoomReceiver();
        mRefreshReceiver = new RefreshReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mOnlineRoomReceiver, mIntentFilter);
        registerReceiver(mRefreshReceiver, mIntentFilter1);
        setBackGone();
        iniTabLayout();
        // Needed because iniTabLayout adds its listener after the first tab is already selected,
        // so that selection never reaches setFragment.
        setFragment(DEFAULT_FRAGMENT_ID);
        setTitle("掌握天机");
        // Shows the loading dialog, which onResponse hides again.
        loadData();
        // PushService is started only for a logged-in user.
        if (isLogin()) {
            Intent startIntent = new Intent(this, PushService.class);
            startService(startIntent);
        }
        initAcData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Exception e) {

        }

    }

    /**
     * 登录时会用到
     */
    private void initAcData() {

        // Empty parameter map; tag 1 routes the reply to the activity-status branch of onResponse.
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlActivestatus, param, 1), this);
    }

    @Override
    public void homeSure() {
        homeDialog.dismiss();
        // Open flag "1" leads to login and "2" opens the activity web page; any other value only
        // closes the dialog.
        if (mainActiveEntry.getContent().getActive().getOpen().equals("1")) {
            //登陆
            Intent intent = new Intent(this, LoginAvtivity.class);
            startActivity(intent);
        } else if (mainActiveEntry.getContent().getActive().getOpen().equals("2")) {
            Intent intent = new Intent(this, WebviewActivity.class);
            intent.putExtra("title", "活动");
            intent.putExtra("index", "1");
            intent.putExtra("canGoBack", true);
            intent.putExtra("rightTitle", "分享");
            intent.putExtra("rightUrl", NetHelper.getH5Url("actshare.html", "id", mainActiveEntry.getContent().getActive().getId()));
            intent.putExtra("mShareTitle", mainActiveEntry.getContent().getActive().getActive_name());
            intent.putExtra("mShareContent", mainActiveEntry.getContent().getActive().getActive_content());
            // Joins the H5 root, the page path and the user's uid and session id, e.g. root +
            // "act.html?uid=42&sessionid=abc".
            intent.putExtra("url", Config.App.HttpH5Root + mainActiveEntry.getContent().getActive().getH5() + "?uid=" + mUserSharedper.getUid() + "&sessionid=" + mUserSharedper.getSessionId());
            startActivity(intent);
        }
    }

    @Override
    public void homeClosr() {
        homeDialog.dismiss();
    }

    private void iniTabLayout() {
        // Creates one tab per fragment, and only position 0 is added as selected.
        for (int i = 0; i < FRAGMENT_COUNT; i++) {
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(getTabView(i));
            if (i == 0) {
                mTabLayout.addTab(tab, true);
            } else {
                mTabLayout.addTab(tab, false);
            }
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps the fragment first, then hides both right-side title views so each branch
                // below turns on only what its tab needs.
                setFragment(tab.getPosition());
                mTitleHelper.getmRightTv1().setVisibility(View.GONE);
                mTitleHelper.getmRightIv1().setVisibility(View.GONE);
                if (tab == mTabLayout.getTabAt(0)) {
                    mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
                    setTitle("掌握天机");
                } else if (tab == mTabLayout.getTabAt(1)) {
                    mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
                    // Tab 1 alone shows the rules button; its click listener is set again on every
                    // selection of this tab.
                    mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
                    mTitleHelper.getmRightTv1().setText("规则说明");
                    mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(MainActivity.this, WebviewActivity.class);
                            intent.putExtra("title", "规则说明");
                            intent.putExtra("url", Config.Url.UrlH5_Desguize);
                            startActivity(intent);
                        }
                    });
                    setTitle(MainActivity.this.getString(tabTitleResids[tab.getPosition()]) + "");

                } else if (tab == mTabLayout.getTabAt(2)) {
                    mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
                    setTitle(MainActivity.this.getString(tabTitleResids[tab.getPosition()]) + "");
                } else if (tab == mTabLayout.getTabAt(3)) {
                    mTitleHelper.getmRootView().setVisibility(View.VISIBLE);
                    setTitle(MainActivity.this.getString(tabTitleResids[tab.getPosition()]) + "");
                } else if (tab == mTabLayout.getTabAt(4)) {
                    // Tab 4 hides the whole title bar; tabs 0 to 3 set it visible again when they
                    // are chosen.
                    mTitleHelper.getmRootView().setVisibility(View.GONE);
                } else {
                    setTitle("掌握天机");

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0x33 returns an "index" extra naming a tab; values outside 0 to 4 are
        // ignored, e.g. 3 selects the find tab.
        if (resultCode == RESULT_OK && requestCode == 0x33) {
            int index = data.getIntExtra("index", -1);
            if (index >= 0 && index <= 4) {
                mTabLayout.getTabAt(index).select();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A missing extra yields -1 and changes nothing; any other value must be a valid tab
        // position, because getTabAt returns null for an out-of-range index.
        int index = intent.getIntExtra("index", -1);
        if (index != -1) {
            mTabLayout.getTabAt(index).select();
        }
    }

    public View getTabView(int position) {
        // Inflates the custom tab view without a parent; TabLayout attaches it when the tab is
        // added.
        View v = LayoutInflater.from(this).inflate(R.layout.layout_main_tab_view, null);
        TextView tv = (TextView) v.findViewById(R.id.news_title);
        tv.setText(getString(tabTitleResids[position]));
        ImageView img = (ImageView) v.findViewById(R.id.imageView);
        img.setImageResource(imageResId[position]);
        return v;
    }

    public void setFragment(int id) {

        // The fragments are looked up again on each call, in the same order as the tab positions.
        Fragment[] fragments = new Fragment[]{getSupportFragmentManager().findFragmentById(R.id.fragment_home)
                , getSupportFragmentManager().findFragmentById(R.id.fragment_god)
                , getSupportFragmentManager().findFragmentById(R.id.fragment_dragon)
                , getSupportFragmentManager().findFragmentById(R.id.fragment_find)
                , getSupportFragmentManager().findFragmentById(R.id.fragment_me)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int j = 0; j < fragments.length; j++) {

            // Shows only the requested fragment and hides the others, e.g. id 2 shows the dragon
            // fragment and hides the other four.
            if (j == id) {
                transaction.show(fragments[j]);
            } else {
                transaction.hide(fragments[j]);
            }
        }
        // Allows state loss so that a switch after onSaveInstanceState, such as one triggered by a
        // broadcast, does not throw.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An empty token means there is no IM login, so no reconnect is attempted.
        String token = mUserSharedper.getString("rytoken", "");
        LogUtil.e("状态：" + RongIMClient.getInstance().getCurrentConnectionStatus());
        // Reconnects only when the client is not already CONNECTED, so repeated onResume calls do
        // not open extra connections.
        if (!token.isEmpty() && !RongIMClient.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
            //重连接
            LogUtil.e("----------connect ");
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {


                }

                @Override
                public void onSuccess(String userId) {
                    //把用户信息同步的聊天服务器
                    ImUtil.setUserInfoById(
                            mUserSharedper.getString("headicon", ""),
                            mUserSharedper.getString("username", ""),
                            userId
                    );

                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }
    }

    private void loadData() {

        // Shown for the update check and hidden in onResponse.
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUpdateapp, param, 0), this);
    }

    /**
     * Parsed update-check reply; it stays null until a tag-0 response arrives.
     */
    UpdateAppEntry mEntry = null;

    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        // Runs for every response, including tag 1, which shows no loading dialog of its own.
        hideLoadDialog();
        // Only code 200 is handled; any other code shows the description the server sent.
        switch (NetHelper.getResultByJson(result)) {
            case 200:
                if (packageParams.getmTag() == 0) {
                    mEntry = JsonUtil.fromJson(result, UpdateAppEntry.class);
                    // No update dialog is shown when parsing fails or the server's version equals
                    // the version string fixed here.
                    if (mEntry == null || mEntry.getContent() == null || StrUtil.nullToStr(mEntry.getContent().getVersion()).equals("2.2.4")) {
                        return;
                    } else {
                        BuyDialog dialog = new BuyDialog(this);
                        dialog.setContent(StrUtil.nullToStr(mEntry.getContent().getInfo()));
                        dialog.setVipDescVisible(false);
                        dialog.setContentGravity(Gravity.LEFT);
                        dialog.showDialog();
                        // Saved so that showProDialog knows which file to download.
                        APK_URL = StrUtil.nullToStr(mEntry.getContent().getUrl());
                        final String Forced = StrUtil.nullToStr(mEntry.getContent().getForced());
                        // For a forced update, outside taps, the left button and the close view
                        // are disabled, and the key listener consumes every key, including back.
                        if (Forced.equals("1")) {
                            //强制更新
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setLeftBtnGone();
                            dialog.getmCloseV().setVisibility(View.GONE);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    return true;
                                }
                            });
                        }
                        dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                            @Override
                            public void onClick(int type) {
                                // Only button type 1 starts the download; any other type does
                                // nothing here.
                                if (type == 1) {
                                    showProDialog(Forced);
                                }
                            }
                        });

                    }
                }
                // A separate if rather than an else branch, but each request carries only one tag,
                // so only one branch runs.
                if (packageParams.getmTag() == 1) {
                    // Skips the dialog when the activity is already closing, since showing one on
                    // a finishing window would fail.
                    if (isFinishing()) {
                        return;
                    }
                    mainActiveEntry = JsonUtil.fromJson(result, MainActiveEntry.class);
                    // Open flag "0" means no promotion; "1" shows a login prompt and "2" a join
                    // prompt, and both return early when a dialog is already showing.
                    if (!mainActiveEntry.getContent().getActive().getOpen().equals("0")) {
                        //是否活动
                        if (mainActiveEntry.getContent().getActive().getOpen().equals("1")) {
                            if (homeDialog != null && homeDialog.isShowing()) {
                                return;
                            }
                            homeDialog = new HomeDialog(this, this);
                            homeDialog.setContentImage(mainActiveEntry.getContent().getActive().getImg());
                            homeDialog.setBtnName("马上登录");
                            homeDialog.showDialog();
                        } else if (mainActiveEntry.getContent().getActive().getOpen().equals("2")) {
                            if (homeDialog != null && homeDialog.isShowing()) {
                                return;
                            }
                            homeDialog = new HomeDialog(this, this);
                            homeDialog.setContentImage(mainActiveEntry.getContent().getActive().getImg());
                            homeDialog.setBtnName("立即参与");
                            homeDialog.showDialog();
                        }

                    }

                    if (!mainActiveEntry.getContent().getLogin().getOpen().equals("0")) {
                        // Shows the login notice as a toast 2000 ms later via a Handler on the
                        // current thread's looper.
                        new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                showShortToast(mainActiveEntry.getContent().getLogin().getDesc());
                                return false;
                            }
                        }).sendEmptyMessageDelayed(0, 2000);

                    }


                }

                break;
            default:
                showShortToast(NetHelper.getDescByJson(result));
                break;
        }

    }

    /**
     * Non-null while a download runs; showProDialog returns at once in that case, so a second tap
     * cannot start another download.
     */
    private DownFileProgressDialog progressDialog = null;
    private String pathName = "";
    public String APK_URL = "";

    private void showProDialog(final String forced) {
        if (progressDialog == null) {
            progressDialog = new DownFileProgressDialog(this);
            if (forced.equals("1")) {
                //强制更新
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
            }
        } else {
            return;
        }
        progressDialog.showDialog();
        // The file name comes from the current time in milliseconds, e.g. "1234567890123.apk". The
        // request is tagged with this activity so that cancelTag in onDestroy stops it.
        pathName = System.currentTimeMillis() + ".apk";
        ((GetRequest) OkGo.get(APK_URL).tag(this))
                .execute(new FileCallback(TJApplication.getTempDataPath(), pathName) {  //文件下载时，可以指定下载的文件目录和文件名
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                        // Clears the field so that a later update can download again, then opens
                        // the file with ACTION_VIEW as a package archive so the installer takes
                        // over.
                        progressDialog.dismiss();
                        progressDialog = null;
                        Intent i = new Intent();
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        i.setAction(android.content.Intent.ACTION_VIEW);
                        i.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        startActivity(i);
                        // For a forced update, the application's onTerminate is also called after
                        // the installer is launched.
                        if (forced.equals("1")) {
                            //强制更新
                            TJApplication.getInstance().onTerminate();
                        }

                    }


                    @Override
                    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
                        super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                        LogUtil.e("下载进度:" + (int) progress + "%");
                        // progress is a fraction from 0 to 1, scaled to a percent, e.g. 0.375
                        // becomes 37.
                        progressDialog.setProgress((int) (progress * 100), "下载进度:" + (int) (progress * 100) + "%", networkSpeed);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Clearing the field on failure lets the user retry from the update
                        // dialog.
                        progressDialog.dismiss();
                        progressDialog = null;
                        showShortToast("下载失败");
                    }
                });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver calls in iniView.
        unregisterReceiver(mOnlineRoomReceiver);
        unregisterReceiver(mRefreshReceiver);
        // Stops any APK download still tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Selecting tab 2 runs the tab listener, which swaps the fragment and sets the title.
     */
    class OnlineRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            mTabLayout.getTabAt(2).select();
        }
    }

    /**
     * Re-queries the activity status after login so that the promotion dialog and the login notice
     * reflect the new session.
     */
    class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initAcData();
        }
    }
}
