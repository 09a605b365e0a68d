/*
 * Hosts an in-app WebView page whose URL, title, right-corner button and share text come from
 * intent extras. When the page links to a non-http address, the link becomes a native action
 * chosen by its "status" query parameter. iniData reads the extras and picks a layout by page
 * type; iniView then configures the WebView, loads the URL and starts the Home-key watcher. The
 * VIP layout fetches a price and lets a logged-in user request an upgrade that may continue to
 * payment, and the about layout offers an update check that can download an APK and hand it to the
 * installer. All three server calls return through onResponse and are told apart by the
 * NetPackageParams tag (0 upgrade, 1 price, 2 update), and onDestroy tears down the WebView, the
 * Home watcher and any download tagged with this activity.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.components.json.JsonUtil;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.components.net.NetPackageParams;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.models.UpVipEntry;
import com.app.tianqi.zwtj.models.UpdateAppEntry;
import com.app.tianqi.zwtj.models.VipPriceEntry;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.find.ActiveListActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.DownFileProgressDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.HomeListener;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Registers itself with HomeListener, which calls back onHomePressed and onMenuPressed while
 * watching is active between iniView and onDestroy.
 */
public class WebviewActivity extends BaseTempleActivity implements HomeListener.OnHomePressedListener {
    /**
     * Extra keys used by other screens to open this activity; the same keys are reused when this
     * activity opens another copy of itself for bridge links and the right-corner text button.
     */
    public final static String IntentUrl = "url";
    public final static String IntentTitle = "title";
    public final static String IntentCanGoBack = "canGoBack";
    /**
     * Values for the "mPageType" int extra read in iniData; any other value falls to the default
     * layout with no extra buttons.
     */
    public final static int PageTypeDefault = 0;
    public final static int PageTypeVip = 1;
    public final static int PageTypeAbout = 2;
    private final String TAG = "--WebviewActivity--";
    /**
     * Non-null only while an APK download runs; the confirm handler checks for null so a second
     * tap does not start another download, and both download outcomes set it back to null.
     */
    DownFileProgressDialog progressDialog;
    /**
     * Only assigned here and in onHomePressed, so after the first Home press it stays "1" and
     * onPageStarted skips the loading dialog for every later page in this activity.
     */
    private String home = "";// 按Home键后置为1
    /**
     * Address of the page currently shown; onPageStarted and the http branch of
     * shouldOverrideUrlLoading keep it current, and the status-124 share button builds its link
     * from it.
     */
    private String mUrl;
    private String mTitle;
    private WebView mWebview;
    private Button mBtnRight;
    /**
     * Text of the top-right control from the "rightTitle" extra: "分享" turns it into a share icon,
     * and any other non-empty value into a text button that opens mRightUrl in a new copy of this
     * activity.
     */
    private String mRightTitle;
    private String mRightUrl;
    // 0 返回登录页面
    private final String LOGINACTIVITY = "0";
    // 101 返回个人主页
    private final String GODACTIVITY = "101";
    // 102 返回上一页
    private final String BACKPAGEACTIVITY = "102";
    // 103 充值
    private final String RECHARGE = "103";
    // 104道长详情
    private final String DAOZHANGDETAIL = "104";
    // 105道官详情
    private final String DAOGUANDETAIL = "105";
    // 106抽签请求信ui
    private final String SIGN = "106";
    //107生肖运程左右滑
    private final String LIFEZORE = "107";
    //108生肖运程详情
    private final String ZODIAC = "108";
    //109邀请好友加入抢答
    private final String ONLINEINDEX = "109";
    //110邀请好友
    private final String FRIEND_SHARE = "110";
    //111分享活动
    private final String ACT_SHARE="111";
    //112抽中大额返回礼卡
    private final String ACTIVE_DA="112";
    //113万年历分享
    private final String WAN_NIAN_LI = "113";
    //115跳转商品列表
    private final String SHOP_QIFU = "115";
    //116跳转商品列表
    private final String SHOP_DAOCHANG = "116";
    //117跳转商品列表
    private final String SHOP_QIUYUAN = "117";
    //118跳转商品列表
    private final String SHOP_TESE = "118";
    //119跳转商品列表
    private final String SHOP_KAIYUN = "119";
    //120跳转活动
    private final String ACTIVE = "120";
    //121跳转类别商品列表
    private final String SHOP_ZUNGUI = "121";
    //122万年历跳转日历
    private final String CALENDAR = "122";
    //123右上角隐藏分享
    private final String WEBVIEW_NO_SHARE = "123";
    //124显示右上角分享
    private final String WEBVIEW_SHARE = "124";
    /**
     * Back presses walk the WebView history only when the opener passed true under
     * IntentCanGoBack.
     */
    private boolean canGoBack = false;
    private HomeListener homeListener;
    //标示是不是VIP页面
    private int mPageType = PageTypeDefault;
    /**
     * From the "type" extra; placed in the query string of the pages opened for statuses 106, 107
     * and 108.
     */
    private String type = "";
    /**
     * A non-empty value hides the title bar in iniView; the status-122 branch passes "1" so the
     * calendar page opens without a title bar.
     */
    private String index = "";
    /**
     * When non-empty, used as the screen title in place of mTitle and as the share title for the
     * "商品详情" page.
     */
    private String shopName;
    private String shop_desc;
    /**
     * Share title, text and icon start from the intent and are replaced by the title, desc and
     * icon query parameters of a status-124 bridge link.
     */
    private String mShareTitle;
    private String mShareContent;
    private String mShareIcon;

    @Override
    protected void iniData() {
        super.iniData();
        // The page type is read from the literal key "mPageType", not from one of the Intent*
        // constants.
        mPageType = getIntent().getIntExtra("mPageType", PageTypeDefault);
        canGoBack = getIntent().getBooleanExtra(IntentCanGoBack, false);
        mUrl = getIntent().getStringExtra(IntentUrl);
        mTitle = getIntent().getStringExtra(IntentTitle);
        mRightTitle = getIntent().getStringExtra("rightTitle");
        mRightUrl = getIntent().getStringExtra("rightUrl");
        mShareTitle = getIntent().getStringExtra("mShareTitle");
        mShareContent = getIntent().getStringExtra("mShareContent");
        mShareIcon = getIntent().getStringExtra("mShareIcon");
        index = getIntent().getStringExtra("index");
        type = getIntent().getStringExtra("type");
        shopName = getIntent().getStringExtra("shopName");
        shop_desc = getIntent().getStringExtra("desc");

        // VIP page: the right-corner button is forced to the VIP help page whatever the intent
        // held. Each branch calls setContentView itself, which must come before the findViewById
        // calls here and before iniView looks up the WebView.
        if (mPageType == PageTypeVip) {
            mRightTitle = "说明";
            mRightUrl = Config.Url.UrlH5VipHelp;
            setContentView(R.layout.activity_webview_vip);
            // Only users not yet VIP get a click handler on the buy button; for VIP users the bar
            // is hidden.
            if (!mUserSharedper.isVipApp()) {
                findViewById(R.id.tv_done).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A logged-out tap asks for login; otherwise a confirm dialog shows
                        // mVipPriceTitle, which is still empty until the tag-1 price response has
                        // arrived.
                        if (!isLogin()) {
                            showLoginDialog();
                        } else {
                            BuyDialog dialog = new BuyDialog(WebviewActivity.this);
                            dialog.setContent(mVipPriceTitle);
                            dialog.setmDialogLisTener(new BuyDialog.CustomBuyDialogLisTener() {
                                @Override
                                public void onClick(int type) {
                                    // Only the confirm button (type 1) acts; login is checked once
                                    // more before sending the tag-0 upgrade request, and a
                                    // logged-out user gets the login dialog instead.
                                    if (type == 1) {
                                        // 确认
                                        if (isLogin()) {
                                            loadData();
                                        } else {
                                            showLoginDialog();
                                        }
                                    }
                                }
                            });
                            dialog.showDialog();
                        }
                    }
                });
            } else {
                findViewById(R.id.lly_done).setVisibility(View.GONE);
            }
            // Runs after the VIP check, so a logged-out user sees the buy bar even when the app
            // already reports VIP.
            if (!isLogin()) {
                findViewById(R.id.lly_done).setVisibility(View.VISIBLE);
            }
        } else if (mPageType == PageTypeAbout) {
            // About page: adds a "版本更新" text button to the title bar that sends the tag-2 update
            // check.
            setContentView(R.layout.activity_webview);
            mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
            mTitleHelper.getmRightTv1().setText("版本更新");
            mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadDataUpData();
                }
            });

        } else {
            setContentView(R.layout.activity_webview);
        }
    }

    /**
     * Posts an empty parameter map with tag 2; the loading dialog shown here is closed by
     * hideLoadDialog at the start of onResponse, which then compares the returned version.
     */
    private void loadDataUpData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUpdateapp, param
                , 2), this);
    }

    @Override
    protected void iniView() {
        super.iniView();
        // A non-empty "index" extra hides the title bar; a null or empty one shows it.
        if (null != index && !index.equals("")) {
            setTitleVisible(false);
        } else {
            setTitleVisible(true);
        }
        mWebview = (WebView) findViewById(R.id.webview);
        // The right-corner control is set up only when a right title exists, either from the
        // intent or forced by the VIP branch of iniData.
        if (!StrUtil.isEmpty(mRightTitle)) {
            if (mRightTitle.equals("分享")) {
                mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
                mTitleHelper.getmRightIv1().setImageResource(R.drawable.icon_share);
                mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The share icon chooses its behavior by the exact screen title: "资讯" and
                        // "今日运程" share mRightUrl with types "10" and "7", the lottery, numerology
                        // and zodiac titles hand a code to ShareDialog.setCommonDataShow, and
                        // "商品详情" shares shopName, shop_desc and mRightUrl with type "11". Any
                        // other title does nothing on tap.
                        if (mTitle.equals("资讯")) {
                            showShare("10");
                        } else if (mTitle.equals("今日运程")) {
                            showShare("7");
                        } else if (mTitle.equals("观音灵签")) {
                            ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                            shareDialog.setCommonDataShow("18");
                        } else if (mTitle.equals("关帝灵签")) {
                            ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                            shareDialog.setCommonDataShow("19");
                        } else if (mTitle.equals("生命灵数")) {
                            ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                            shareDialog.setCommonDataShow("17");
                        } else if (mTitle.equals("生肖配对")) {
                            ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                            shareDialog.setCommonDataShow("16");
                        } else if (mTitle.equals("商品详情")) {
                            ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                            shareDialog.setShareType("11");
                            shareDialog.setShareContent(shopName, shop_desc, mRightUrl);
                            shareDialog.showDialog();
                        }
                    }
                });
            } else {
                mTitleHelper.getmRightTv1().setVisibility(View.VISIBLE);
                mTitleHelper.getmRightTv1().setText(mRightTitle);
                mTitleHelper.getmRightTv1().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the right-corner target in a new copy of this activity; the "" +
                        // concatenation makes a null mRightUrl or mRightTitle arrive as the text
                        // "null".
                        Intent intent = new Intent(WebviewActivity.this, WebviewActivity.class);
                        intent.putExtra(IntentUrl, "" + mRightUrl);
                        intent.putExtra(IntentTitle, "" + mRightTitle);
                        startActivity(intent);
                    }
                });
            }

        }
        // shopName takes precedence as the title; with both empty, "" + turns a null mTitle into
        // the text "null".
        if (null != shopName && !shopName.equals("")) {
            setTitle("" + shopName);
        } else {
            setTitle("" + mTitle);
        }

        // Form data, cache, history and find matches are cleared before the first load; with
        // LOAD_NO_CACHE and the app cache turned off below, pages are fetched from the network
        // rather than from earlier visits.
        mWebview.clearFormData();
        mWebview.clearCache(true); // 清楚缓存
        mWebview.clearHistory();
        mWebview.clearMatches();

        mWebview.getSettings().setSupportZoom(false);
        mWebview.getSettings().setBuiltInZoomControls(false);

        // 设置滚动条
        mWebview.setScrollbarFadingEnabled(true);
        mWebview.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // 支持javascript
        mWebview.getSettings().setJavaScriptEnabled(true);
        // Lets page scripts open windows without a user gesture.
        mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // 数据库读写使能
        mWebview.getSettings().setDatabaseEnabled(true);
        // DOM storage and the database API are available to page scripts that keep local data.
        mWebview.getSettings().setDomStorageEnabled(true);

        // 启用或禁用file协议访问内容URL。
        mWebview.getSettings().setAllowFileAccess(true);
        // 设置默认字符编码。
        mWebview.getSettings().setDefaultTextEncodingName("UTF-8");

        mWebview.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        mWebview.getSettings().setAppCacheEnabled(false);

        // Loading starts here, before CustomWebViewClient and the chrome client are installed
        // below.
        mWebview.loadUrl(mUrl);

        // startWatch here pairs with stopWatch in onDestroy, so this method must have run before
        // the activity is destroyed.
        homeListener = new HomeListener(this);
        homeListener.setOnHomePressedListener(this);
        homeListener.startWatch();
        // CustomWebViewClient handles bridge links, keeps mUrl current and shows and hides the
        // loading dialog around each page.
        mWebview.setWebViewClient(new CustomWebViewClient());
        // Only the VIP layout has tv_done, which the tag-1 price response fills in.
        if (mPageType == PageTypeVip) {
            loadDataVipPrice();
        }
        //打印h5 js中的弹窗信息
        mWebview.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Each JavaScript alert is also shown as a toast and logged; returning the
                // superclass result leaves the WebView's default alert handling in place.
                showShortToast("message--" + message);
                LogUtil.e("url--" + url);
                LogUtil.e("message--" + message);
                LogUtil.e("result--" + result);
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    /**
     * Shares mRightUrl as the link, so a page opened with a share icon gets its link from the
     * "rightUrl" extra.
     */
    void showShare(String type) {
        String url = mRightUrl;
        showShare(type, url);
    }

    /**
     * Title and text always come from mShareTitle and mShareContent; the icon URL is passed only
     * when mShareIcon is non-empty.
     */
    void showShare(String type, String url) {
        ShareDialog dialog = new ShareDialog(WebviewActivity.this);
        dialog.setShareType(type);
        dialog.setShareContent(mShareTitle, mShareContent, url);
        if (!StrUtil.isEmpty(mShareIcon)) {
            dialog.setmShareIconUrl(mShareIcon);
        }
        dialog.showDialog();
    }


    /**
     * Appends uid and sessionid after "?", so the input must not already carry a query string:
     * "page" with uid 5 and session "s1" becomes "page?uid=5&sessionid=s1".
     */
    String getUrlByUid(String url) {
        return url + "?uid=" + mUserSharedper.getUid() + "&" + "sessionid=" + mUserSharedper.getSessionId();
    }


    @Override
    public void onBackPressed() {
        // Without the IntentCanGoBack flag, back closes the screen even when the WebView has
        // history.
        if (mWebview.canGoBack() && canGoBack) {
            mWebview.goBack();
        } else {
            finish();
        }
    }

    /**
     * Upgrade request, tag 0; onResponse either opens the payment screen or marks the user as VIP.
     */
    private void loadData() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlUpgradevip, param, 0), this);
    }

    /**
     * Price request, tag 1; its response fills mVipPrice for the payment screen and mVipPriceTitle
     * for the buy dialog and button.
     */
    private void loadDataVipPrice() {
        showLoadDialog();
        HashMap<String, String> param = new HashMap<>();
        mNetUtil.loadDataPost(new NetPackageParams(Config.Url.UrlGetvipmoney, param, 1), this);
    }

    /**
     * Both stay empty until the tag-1 response arrives; mVipPrice is passed as "totalPrice" to
     * ChoosePayWayActivity.
     */
    String mVipPrice = "";
    String mVipPriceTitle = "";

    /**
     * Reloads the current page when Home is seen; setting home first keeps the loading dialog off
     * for this reload and all later ones.
     */
    @Override
    public void onHomePressed() {
        home = "1";
        mWebview.reload();
    }

    /**
     * The menu key is ignored.
     */
    @Override
    public void onMenuPressed() {

    }

    /**
     * WebView callbacks: bridge-link dispatch, mUrl tracking, and the loading dialog shown on page
     * start and hidden on page finish.
     */
    class CustomWebViewClient extends WebViewClient {
        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {
            // The loading dialog appears only while home is still empty, that is, before the first
            // Home press.
            if (home.equals("")) {
                showLoadDialog();
            }
            // Every page start, including reloads and history navigation, updates mUrl, so the
            // status-124 share link follows the page actually shown.
            mUrl = url;
            // Uri.getQueryParameter throws for opaque URIs such as "about:blank", so the parse is
            // wrapped and any exception is only printed.
            try {
                Uri uri = Uri.parse(mUrl);
                StrUtil.nullToStr(uri.getQueryParameter("status"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPageStarted(view, url, favicon);
        }

        /**
         * The default WebViewClient implementation of this overload forwards the request URL to
         * the String overload below, so both paths reach the same bridge handling.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * http and https links load inside this WebView; anything else is treated as a bridge link
         * whose "status" query parameter picks one native action.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // 桥接地址（非 http）不写进 mUrl：124 的分享链接要的是当前页
            if (url.startsWith("http://") || url.startsWith("https://")) {
                mUrl = url;
                view.loadUrl(mUrl);
                return false;
            } else {
                // The branches are separate ifs, but one status string matches at most one of
                // them; a status that matches none runs nothing and the link is still consumed.
                Uri uri = Uri.parse(url);
                String status = StrUtil.nullToStr(uri.getQueryParameter("status"));
                //0 返回登录页面
                if (status.equals(LOGINACTIVITY)) {
                    Intent intent = new Intent(WebviewActivity.this, LoginAvtivity.class);
                    startActivity(intent);
                }
                //101 返回个人主页
                if (status.equals(GODACTIVITY)) {


                    // Status 101 opens MainActivity with the int extra index 1 and closes this
                    // page.
                    Intent intent = new Intent(WebviewActivity.this, MainActivity.class);
                    intent.putExtra("index", 1);
                    startActivity(intent);
                    finish();
                }
                //102 返回上一页
                if (status.equals(BACKPAGEACTIVITY)) {
                    finish();
                }
                //104道长详情
                if (status.equals(DAOZHANGDETAIL)) {

                    // The id is used as-is; without an id parameter it is null and the URL ends in
                    // "?id=null".
                    String id = uri.getQueryParameter("id");

                    Intent intent = new Intent(WebviewActivity.this,
                            WebviewActivity.class);
                    intent.putExtra(IntentTitle, "道长详情");
                    intent.putExtra(IntentUrl, Config.Url.UrlH5ShopDaoZhang + "?id" + "=" + id);
                    startActivity(intent);
                }
                //105道官详情
                if (status.equals(DAOGUANDETAIL)) {

                    String id = uri.getQueryParameter("id");

                    // Status 105 mirrors 104 with the Taoist temple detail page and the title
                    // "详情".
                    Intent intent = new Intent(WebviewActivity.this,
                            WebviewActivity.class);
                    intent.putExtra(IntentTitle, "详情");
                    intent.putExtra(IntentUrl, Config.Url.UrlH5ShopDaoGuan + "?id" + "=" + id);
                    startActivity(intent);
                }

                //103 充值
                if (status.equals(RECHARGE)) {
                    Intent intent = new Intent(WebviewActivity.this, RechargeActivity.class);
                    startActivity(intent);
                }

                //106抽签请求信ui
                if (status.equals(SIGN)) {
                    // Statuses 106, 107 and 108 open a new copy of this activity with the same
                    // title on a page URL carrying the user's uid, the type extra and the session
                    // id; 107 and 108 also pass rightTitle "分享" to show the share icon.
                    Intent intent = new Intent(WebviewActivity.this,
                            WebviewActivity.class);
                    intent.putExtra(IntentTitle, mTitle);
                    String uid = mUserSharedper.getUid();
                    String sessionid = mUserSharedper.getSessionId();
                    intent.putExtra(IntentUrl, Config.Url.UrlH5Chouqianmsg + "?uid=" + uid + "&type=" + type + "&sessionid=" + sessionid);
                    startActivity(intent);
                }
                //107生肖运程左右滑
                if (status.equals(LIFEZORE)) {
                    Intent intent = new Intent(WebviewActivity.this,
                            WebviewActivity.class);
                    intent.putExtra(IntentTitle, mTitle);
                    String uid = mUserSharedper.getUid();
                    String sessionid = mUserSharedper.getSessionId();
                    intent.putExtra(IntentUrl, Config.Url.UrlH5LEFT + "?uid=" + uid + "&type=" + type + "&sessionid=" + sessionid);
                    intent.putExtra("rightTitle", "分享");
                    startActivity(intent);
                }
                //108生肖运程详情
                if (status.equals(ZODIAC)) {
                    Intent intent = new Intent(WebviewActivity.this,
                            WebviewActivity.class);
                    intent.putExtra(IntentTitle, mTitle);
                    String uid = mUserSharedper.getUid();
                    String sessionid = mUserSharedper.getSessionId();
                    intent.putExtra(IntentUrl, Config.Url.UrlH5Zodiac + "?uid=" + uid + "&type=" + type + "&sessionid=" + sessionid);
                    intent.putExtra("rightTitle", "分享");
                    startActivity(intent);
                }
                //109邀请好友加入抢答
                if (status.equals(ONLINEINDEX)) {
                    // Statuses 109 and 120 both send the "online_room" broadcast, close
                    // ActiveListActivity through TJApplication and finish this page.
                    Intent intent = new Intent("online_room");
                    sendBroadcast(intent);

                    TJApplication tjApplication = (TJApplication) getApplication();
                    tjApplication.FinishActivityByClass(ActiveListActivity.class);
                    finish();
                }
                //110邀请好友
                if (status.equals(FRIEND_SHARE)) {
                    // Invite and activity shares use mRightUrl as the link through
                    // showShare(type).
                    showShare("9");
                }
                //111分享活动
                if (status.equals(ACT_SHARE)) {
                    showShare("6");
                }
                //112抽中大额返回礼卡
                if (status.equals(ACTIVE_DA)) {
                    // Statuses 112 and 119 both open LuckShopCattypeActivity with type "12"; the
                    // other shop statuses pass their own type value to LuckShopActivity or
                    // LuckShopCattypeActivity.
                    Intent intent = new Intent(WebviewActivity.this,
                            LuckShopCattypeActivity.class);
                    intent.putExtra("type", "12");
                    startActivity(intent);
                }
                //113万年历分享
                if(status.equals(WAN_NIAN_LI)){
                    // Status 113 hands code "14" to ShareDialog.setCommonDataShow, the same call
                    // the title-based share icon uses.
                    ShareDialog shareDialog = new ShareDialog(WebviewActivity.this);
                    shareDialog.setCommonDataShow("14");
                }
                //115跳转商品列表
                if(status.equals(SHOP_QIFU)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopActivity.class);
                    intent.putExtra("type", "13");
                    startActivity(intent);
                }
                //116跳转商品列表
                if(status.equals(SHOP_DAOCHANG)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopActivity.class);
                    intent.putExtra("type", "10");
                    startActivity(intent);
                }
                //117跳转商品列表
                if(status.equals(SHOP_QIUYUAN)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopActivity.class);
                    intent.putExtra("type", "11");
                    startActivity(intent);
                }
                //118跳转商品列表
                if(status.equals(SHOP_TESE)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopActivity.class);
                    intent.putExtra("type", "14");
                    startActivity(intent);
                }
                //119跳转商品列表
                if(status.equals(SHOP_KAIYUN)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopCattypeActivity.class);
                    intent.putExtra("type", "12");
                    startActivity(intent);
                }
                //121跳转商品列表
                if(status.equals(SHOP_ZUNGUI)){
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, LuckShopCattypeActivity.class);
                    intent.putExtra("type", "17");
                    startActivity(intent);
                }
                //120跳转活动
                if(status.equals(ACTIVE)){
                    // Same as 109 except that finish runs before ActiveListActivity is closed.
                    Intent intent = new Intent("online_room");
                    sendBroadcast(intent);
                    finish();
                    TJApplication tjApplication = (TJApplication) getApplication();
                    tjApplication.FinishActivityByClass(ActiveListActivity.class);

                }
                //122万年历跳转日历
                if(status.equals(CALENDAR)){

                    // Status 122 opens the calendar page with index "1", which hides the title bar
                    // in the new copy; no title extra is passed.
                    Intent intent = new Intent();
                    intent.setClass(WebviewActivity.this, WebviewActivity.class);
                    intent.putExtra("url", Config.Url.UrlH5_Calendar);
                    intent.putExtra("index", "1");
                    startActivity(intent);
                }
                //123右上角隐藏分享
                if (status.equals(WEBVIEW_NO_SHARE)) {
                    // Status 123 hides the share icon at runtime, whichever way it was shown.
                    mTitleHelper.getmRightIv1().setVisibility(View.GONE);
                    LogUtil.e("隐藏分享");
                }
                //124显示右上角分享
                if (status.equals(WEBVIEW_SHARE)) {
                    LogUtil.e("显示分享");
                    // getQueryParameterNames returns a set, so it is turned into an array on each
                    // pass to reach element i for the log line.
                    for (int i = 0; i < uri.getQueryParameterNames().size(); i++) {
                        LogUtil.e("键：" + uri.getQueryParameterNames().toArray()[i] + "---值：" + uri.getQueryParameter(uri.getQueryParameterNames().toArray()[i] + ""));
                    }
                    // From here on, shares from this page use the link's title, desc and icon
                    // parameters.
                    mShareTitle = StrUtil.nullToStr(uri.getQueryParameter("title"));
                    mShareContent = StrUtil.nullToStr(uri.getQueryParameter("desc"));
                    mShareIcon = StrUtil.nullToStr(uri.getQueryParameter("icon"));
                    mTitleHelper.getmRightIv1().setVisibility(View.VISIBLE);
                    mTitleHelper.getmRightIv1().setImageResource(R.drawable.icon_share);
                    mTitleHelper.getmRightIv1().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The link is the current page plus an "m" parameter holding the
                            // stored "phone" value run through CommonUtil.encodeData: ".../news"
                            // becomes ".../news?m=<encoded>" and ".../news?id=3" becomes
                            // ".../news?id=3&m=<encoded>".
                            String encodedStr = CommonUtil.encodeData(mAppSharedper.getString("phone", ""));
                            showShare("10", mUrl + (mUrl.contains("?") ? "&" : "?") + "m=" + encodedStr);
                        }
                    });

                }
                // 桥接地址已在这里处理：返回 true，不交给 WebView 加载（否则会打开错误页并经 onPageStarted 改写 mUrl）
                return true;
            }
        }

        /**
         * After each page finishes, the page's zwtjandroid() JavaScript function is called, then
         * the dialog from onPageStarted is hidden.
         */
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            //调用页面中的js函数
            mWebview.loadUrl("javascript:zwtjandroid()");
            hideLoadDialog();
        }
    }


    /**
     * Shared handler for the three tagged requests; the loading dialog is hidden first so it also
     * closes on error. A result code other than 200 shows the server's description and skips the
     * tag handling.
     */
    @Override
    public void onResponse(String result, Call call, Response response, NetPackageParams packageParams) {
        super.onResponse(result, call, response, packageParams);
        LogUtil.e(packageParams.getUrlFull());
        hideLoadDialog();
        if (NetHelper.getResultByJson(result) != 200) {
            showShortToast(NetHelper.getDescByJson(result));
        } else if (packageParams.getmTag() == 0) {
            UpVipEntry mEntry = JsonUtil.fromJson(result, UpVipEntry.class);
            if (mEntry != null && mEntry.getContent() != null) {
                // Code "21000" continues to payment: ChoosePayWayActivity gets the fetched price
                // and the returned order number, and request code 0 lets onActivityResult
                // recognize its result. Any other code is shown as a message, the buy bar is
                // hidden and "isappvip" is stored as "1".
                if (mEntry.getContent().getCode().equals("21000")) {
                    Intent intent = new Intent(WebviewActivity.this, ChoosePayWayActivity.class);
                    intent.putExtra("be_vip", "1");
                    intent.putExtra("totalPrice", mVipPrice);
                    intent.putExtra("shop_name", "升级VIP");
                    intent.putExtra("orderNum", mEntry.getContent().getOrdernum());
                    startActivityForResult(intent, 0);
                } else {
                    showShortToast(NetHelper.getDescByJson(result));
                    findViewById(R.id.lly_done).setVisibility(View.GONE);
                    mUserSharedper.putString("isappvip", "1");
                }
            }
        } else if (packageParams.getmTag() == 1) {
            // The price response only comes from the VIP layout, the only one with tv_done; it
            // stores the price and title and shows the title on the buy button.
            VipPriceEntry mEntry = JsonUtil.fromJson(result, VipPriceEntry.class);
            if (mEntry != null && mEntry.getContent() != null) {
                mVipPrice = StrUtil.nullToStr(mEntry.getContent().getVipmoney());
                mVipPriceTitle = StrUtil.nullToStr(mEntry.getContent().getTitle());
                ((TextView) findViewById(R.id.tv_done)).setText(mEntry.getContent().getTitle());
            }
        } else if (packageParams.getmTag() == 2) {
            UpdateAppEntry mEntry = JsonUtil.fromJson(result, UpdateAppEntry.class);
            if (mEntry != null && mEntry.getContent() != null) {
                // Plain string comparison: any version text other than exactly "2.2.4", including
                // an empty one, opens the update dialog with the server's info text.
                if (StrUtil.nullToStr(mEntry.getContent().getVersion()).equals("2.2.4")) {
                    showShortToast("已经是最新版本");
                } else {
                    BuyDialog dialog = new BuyDialog(WebviewActivity.this);
                    dialog.setContent(StrUtil.nullToStr(mEntry.getContent().getInfo()));
                    dialog.setVipDescVisible(false);
                    dialog.setContentGravity(Gravity.LEFT);
                    dialog.showDialog();

                    final String APK_URL = StrUtil.nullToStr(mEntry.getContent().getUrl());
                    final String Forced = StrUtil.nullToStr(mEntry.getContent().getForced());
                    // Forced update ("1"): the dialog cannot be closed by an outside touch, its
                    // left button and close view are hidden, and a key listener returning true
                    // consumes every key, back included.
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
                            // Confirm (type 1) starts the download unless one is already running,
                            // that is, unless progressDialog is non-null.
                            if (type == 1) {
                                if (progressDialog == null) {
                                    progressDialog = new DownFileProgressDialog(WebviewActivity.this);
                                    if (Forced.equals("1")) {
                                        //强制更新
                                        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                return true;
                                            }
                                        });
                                    }
                                    progressDialog.showDialog();
                                    // A millisecond-timestamp file name under
                                    // TJApplication.getTempDataPath gives each download its own
                                    // file; tagging the request with this activity lets onDestroy
                                    // cancel it.
                                    pathName = System.currentTimeMillis() + ".apk";
                                    OkGo.get(APK_URL)
                                            .tag(WebviewActivity.this)
                                            .execute(new FileCallback(TJApplication.getTempDataPath(),
                                                    pathName) {
                                                @Override
                                                public void onSuccess(File file, Call call, Response response) {
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                    // The file goes to the installer only if
                                                    // isSignedLikeThisApp accepts it; otherwise it is
                                                    // deleted and a message is shown.
                                                    if (!isSignedLikeThisApp(file)) {
                                                        file.delete();
                                                        showShortToast("安装包校验失败");
                                                        return;
                                                    }
                                                    // ACTION_VIEW with a file URI and the APK MIME type
                                                    // hands the downloaded archive to the system
                                                    // installer.
                                                    Intent intent = new Intent();
                                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    intent.setAction(android.content.Intent.ACTION_VIEW);
                                                    intent.setDataAndType(Uri.fromFile(file),
                                                            "application/vnd.android.package-archive");
                                                    startActivity(intent);

                                                    // For a forced update, TJApplication.onTerminate is
                                                    // called right after the installer is started.
                                                    if (Forced.equals("1")) {
                                                        TJApplication.getInstance().onTerminate();
                                                    }
                                                }

                                                @Override
                                                public void downloadProgress(long currentSize, long totalSize,
                                                                             float progress, long networkSpeed) {
                                                    super.downloadProgress(currentSize, totalSize, progress, networkSpeed);
                                                    LogUtil.e("下载进度:" + (int) (progress) + "%");
                                                    // progress is multiplied by 100 for the bar and its
                                                    // label, so a value of 0.42 shows as 42%.
                                                    progressDialog.setProgress((int) (progress * 100),
                                                            "下载进度:" + ((int) (progress * 100)) + "%", networkSpeed);
                                                }

                                                @Override
                                                public void onError(Call call, Response response, Exception e) {
                                                    super.onError(call, response, e);
                                                    // On failure the progress dialog is dismissed and
                                                    // set to null, so a later confirm can start a new
                                                    // download.
                                                    progressDialog.dismiss();
                                                    progressDialog = null;
                                                    showShortToast("下载失败");
                                                }
                                            });
                                }

                            }
                        }
                    });
                }

            }
        }
    }


    /**
     * File name of the most recent APK download, set just before each request starts.
     */
    String pathName = "";

    /**
     * Accepts an archive only when the package manager can read it, it carries at least one
     * signature, its package name equals this app's, and its signature array equals the installed
     * app's element by element and in order. For example, an APK signed with the same key but
     * under another package name returns false, and a NameNotFoundException for this app's own
     * package also yields false.
     */
    private boolean isSignedLikeThisApp(File file) {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Request code 0 is the payment screen started from the tag-0 response; RESULT_OK marks the
     * user as VIP the same way the non-21000 upgrade response does.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 0) {
            findViewById(R.id.lly_done).setVisibility(View.GONE);
            mUserSharedper.putString("isappvip", "1");
        }

    }

    /**
     * Teardown order: the WebView, then the Home watcher, then any download tagged with this
     * activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroy();
        homeListener.stopWatch();
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Detaches the WebView from its parent, then stops it, turns JavaScript off, clears history
     * and loads about:blank before destroy; any Throwable thrown by destroy is ignored.
     */
    @Override
    public void destroy() {
        if (mWebview != null) {
            ViewParent parent = mWebview.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebview);
            }
            mWebview.stopLoading();
            mWebview.getSettings().setJavaScriptEnabled(false);
            mWebview.clearHistory();
            mWebview.loadUrl("about:blank");
            mWebview.removeAllViews();
            try {
                mWebview.destroy();
            } catch (Throwable ex) {

            }
        }
    }


}
