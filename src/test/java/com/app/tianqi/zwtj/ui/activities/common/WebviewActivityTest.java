package com.app.tianqi.zwtj.ui.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // the app's start: the config reply gives the H5 and share roots
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waiting until the share root starts with the server root proves the config reply was
        // applied. Until then, the URLs the tests build from Config.Url would not refer to this
        // server.
        TestServer.waitFor(() -> Config.App.HttpH5ShareRoot.startsWith(server.getRoot()));
        // Runs the welcome screen through the rest of its lifecycle, so it is destroyed before any
        // web screen is built.
        welcome.pause().stop().destroy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsTheServersPageAndGoesBackThroughItsHistory() throws Exception {
        String url = Config.Url.UrlH5_ZX + "?id=2&uid=1&isapp=1";
        WebviewActivity web = open("资讯", url, "canGoBack", true);
        ShadowWebView page = shadowOf(webView(web));
        assertEquals(url, page.getLastLoadedUrl());
        // Fetches the same URL outside the WebView to prove the stub server serves the page.
        // ShadowWebView only records URLs and renders nothing.
        String html = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        assertTrue(html.contains("<h1>zx.html</h1>") && html.contains("命理"));
        // Starting a page must show a loading dialog. Finishing it must load the page's
        // zwtjandroid() script as a javascript: URL and dismiss that dialog.
        page.getWebViewClient().onPageStarted(webView(web), url, null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        page.getWebViewClient().onPageFinished(webView(web), url);
        assertEquals("javascript:zwtjandroid()", page.getLastLoadedUrl());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With two history entries, back calls goBack once and the screen stays open. The second
        // screen has one entry and no "canGoBack" extra, and there back finishes it.
        page.pushEntryToHistory(url);
        page.pushEntryToHistory(Config.Url.UrlH5_ZX + "?id=3&uid=1&isapp=1");
        web.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(web.isFinishing());
        WebviewActivity noHistory = open("资讯", url);
        shadowOf(webView(noHistory)).pushEntryToHistory(url);
        noHistory.onBackPressed();
        assertTrue(noHistory.isFinishing());
    }

    @Test
    public void shareIconSharesByTitleAndTheShareStandInFails() throws Exception {
        TestServer.signIn("13800000001", "123456");
        String link = server.getRoot() + "share/todayyc.html?s=80";
        // The share link comes from the rightUrl extra and the sheet's title from mShareTitle;
        // both are read back from the sheet.
        WebviewActivity web = open("今日运程", Config.Url.UrlH5TodayDesc, "rightTitle", "分享", "rightUrl", link, "mShareTitle", "张明的今日运势");
        ShareDialog share = share(web);
        assertEquals(link, share.getmShareUrl());
        assertEquals("张明的今日运势", share.getmShareTitle());
        ((ViewGroup) share.findViewById(R.id.content_view)).getChildAt(0).performClick();
        // With no WeChat package installed, the first option only shows the install toast and
        // closes the sheet.
        assertEquals("请下载安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(share.isShowing());

        // Registers a package named com.tencent.mm with the shadow package manager, so the second
        // attempt gets past the install check.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = weixin.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        ShadowToast.reset();
        share = share(web);
        ((ViewGroup) share.findViewById(R.id.content_view)).getChildAt(1).performClick();
        TestServer.idleFor(100);
        // the share stand-in answers onError: the sheet closes and nothing is reported
        assertFalse(share.isShowing());
        assertEquals(0, ShadowToast.shownToastCount());
        // No "shares" list in the server's store means the failed share left no record there.
        assertNull(server.store.list("shares"));
    }

    @Test
    public void vipPageShowsThePriceAndBuyingCreatesAnOrderToPay() throws Exception {
        TestServer.signIn("13800000001", "123456");
        WebviewActivity vip = open("VIP", Config.Url.UrlH5Vip, "mPageType", 1);
        TextView buy = (TextView) vip.findViewById(R.id.tv_done);
        // The price label is filled from a server reply, so the test polls until it reads the
        // expected text instead of reading it once.
        TestServer.waitFor(() -> buy.getText().toString().equals("￥98/年  立即升级VIP"));
        buy.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation dialog must repeat the buy button's text word for word.
        assertEquals(buy.getText().toString(), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> shadowOf(vip).peekNextStartedActivity() != null);
        Intent pay = shadowOf(vip).getNextStartedActivity();
        assertEquals(ChoosePayWayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets totalPrice "98" and be_vip "1". The orderNum it receives names a
        // stored order for uid 1 with paid "0".
        assertEquals("98", pay.getStringExtra("totalPrice"));
        assertEquals("1", pay.getStringExtra("be_vip"));
        JsonObject order = server.store.find("orders", "order_num", pay.getStringExtra("orderNum"));
        assertEquals("1", order.get("uid").getAsString());
        assertEquals("0", order.get("paid").getAsString());
        // unpaid: the user is not VIP
        assertEquals("0", server.store.find("users", "uid", "1").get("appvip").getAsString());
    }

    @Test
    public void vipPageLinksItsHelpAndBuyingNeedsASignedInNonVipUser() throws Exception {
        // Nobody is signed in here. The help link still opens UrlH5VipHelp and the buy bar is
        // visible, but tapping buy only toasts and creates no "vip" order.
        WebviewActivity vip = open("VIP", Config.Url.UrlH5Vip, "mPageType", 1);
        TextView help = (TextView) vip.findViewById(R.id.tv_title_right1);
        assertEquals("说明", help.getText().toString());
        help.performClick();
        assertEquals(Config.Url.UrlH5VipHelp, shadowOf(vip).getNextStartedActivity().getStringExtra("url"));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.lly_done).getVisibility());
        vip.findViewById(R.id.tv_done).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("orders", "type", "vip"));
        TestServer.signIn("13800000002", "654321");
        // A VIP page opened after signing in as the second account must hide the buy bar.
        assertEquals(View.GONE, open("VIP", Config.Url.UrlH5Vip, "mPageType", 1).findViewById(R.id.lly_done).getVisibility());
    }

    @Test
    public void aboutPageChecksTheVersionAndRejectsAnUnsignedPackage() throws Exception {
        WebviewActivity about = open("关于我们", Config.Url.UrlH5_About, "mPageType", 2);
        TextView check = (TextView) about.findViewById(R.id.tv_title_right1);
        assertEquals("版本更新", check.getText().toString());
        check.performClick();
        // Against the stub's stored version the check toasts that the app is up to date. Raising
        // the version to 2.3.0 makes the next check offer an update in a BuyDialog.
        TestServer.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        server.store.obj("update").addProperty("version", "2.3.0");
        check.performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The downloaded package fails verification. The failure toast appears, the temp data
        // directory is left empty and no installer screen is started.
        TestServer.waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new File(TJApplication.getTempDataPath()).list().length);
        assertNull(shadowOf(about).getNextStartedActivity());

        // Pointing the update url at missing.apk makes the download itself fail. The progress
        // dialog captured just after confirming must then be dismissed.
        server.store.obj("update").addProperty("url", "missing.apk");
        check.performClick();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        TestServer.waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
    }

    @Test
    public void aPageOpenedWithAnIndexKeepsItsTitleBarHidden() {
        // An "index" extra keeps the title bar GONE, here with an empty title. The same page
        // opened without it shows the bar.
        assertEquals(View.GONE, open("", Config.Url.UrlH5_Calendar, "index", "1").findViewById(R.id.title_root).getVisibility());
        assertEquals(View.VISIBLE, open("万年历", Config.Url.UrlH5_Calendar).findViewById(R.id.title_root).getVisibility());
    }

    @Test
    public void bridgeStatusesOpenTheirScreens() throws Exception {
        TestServer.signIn("13800000001", "123456");
        WebviewActivity web = open("观音灵签", Config.Url.UrlH5_Share, "type", "3");
        // q is the query expected on pages that need the session: uid 1, the screen's type extra
        // "3" and the stored session id.
        String w = "common.WebviewActivity", q = "?uid=1&type=3&sessionid=" + new UserSharedper(web).getSessionId();
        // Each row holds a status, an activity class under ui.activities, an extra name and that
        // extra's expected value, where null means the extra is absent. A status may carry
        // parameters: "104&id=7" must reach the started page's URL as "?id=7".
        String[][] table = {{"0", "login.LoginAvtivity", "url", null}, {"103", "common.RechargeActivity", "url", null},
                {"104&id=7", w, "url", Config.Url.UrlH5ShopDaoZhang + "?id=7"}, {"105&id=7", w, "url", Config.Url.UrlH5ShopDaoGuan + "?id=7"},
                {"106", w, "url", Config.Url.UrlH5Chouqianmsg + q}, {"107", w, "url", Config.Url.UrlH5LEFT + q},
                {"108", w, "url", Config.Url.UrlH5Zodiac + q}, {"112", "find.LuckShopCattypeActivity", "type", "12"},
                {"115", "find.LuckShopActivity", "type", "13"}, {"116", "find.LuckShopActivity", "type", "10"},
                {"117", "find.LuckShopActivity", "type", "11"}, {"118", "find.LuckShopActivity", "type", "14"},
                {"119", "find.LuckShopCattypeActivity", "type", "12"}, {"121", "find.LuckShopCattypeActivity", "type", "17"},
                {"122", w, "url", Config.Url.UrlH5_Calendar}};
        for (String[] row : table) {
            Intent intent = bridge(web, row[0]);
            // row[0] is the assertion message, so a failing row names its status.
            assertEquals(row[0], "com.app.tianqi.zwtj.ui.activities." + row[1], intent.getComponent().getClassName());
            assertEquals(row[0], row[3], intent.getStringExtra(row[2]));
        }
        // No status in the table finishes the screen. 101 starts a screen with int extra index 1
        // and finishes this one.
        assertFalse(web.isFinishing());
        assertEquals(1, bridge(web, "101").getIntExtra("index", -1));
        assertTrue(web.isFinishing());
    }

    @Test
    public void bridgeStatusesCloseShareAndToggleTheShareIcon() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // invite is the screen's rightUrl. Statuses 110 and 111 share it, while 113 shares the
        // server's common share page.
        String page = Config.Url.UrlH5_ZX + "?isapp=1", invite = server.getRoot() + "share/invite.html";
        WebviewActivity web = open("资讯", page, "rightUrl", invite);
        View shareIcon = web.findViewById(R.id.iv_title_right1);
        // Status 124 with a title and desc shows the share icon. The shared URL is then the page
        // URL plus "&m=" and the encoded phone number of the signed-in user, and 123 hides the
        // icon again.
        bridge(web, "124&title=开运好文&desc=一起看看");
        assertEquals(View.VISIBLE, shareIcon.getVisibility());
        ShareDialog share = share(web);
        assertEquals(page + "&m=" + CommonUtil.encodeData("13800000001"), share.getmShareUrl());
        assertEquals("开运好文", share.getmShareTitle());
        bridge(web, "123");
        assertEquals(View.GONE, shareIcon.getVisibility());
        String[] shares = {"110", invite, "111", invite, "113", server.getRoot() + "share/common.html"};
        for (int i = 0; i < shares.length; i += 2) {
            bridge(web, shares[i]);
            assertEquals(shares[i + 1], ((ShareDialog) ShadowDialog.getLatestDialog()).getmShareUrl());
        }
        assertFalse(web.isFinishing());
        // Each of 102, 109 and 120 finishes a fresh screen. Broadcasts are cleared first, so the
        // check sees only this status's broadcasts: 109 and 120 send "online_room" and 102 does
        // not.
        for (String status : new String[]{"102", "109", "120"}) {
            WebviewActivity closing = open("活动", page);
            shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
            bridge(closing, status);
            assertTrue(closing.isFinishing());
            assertEquals(!status.equals("102"), shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                    .anyMatch(intent -> "online_room".equals(intent.getAction())));
        }
    }

    @Test
    public void homeKeyReloadsThePageQuietly() throws Exception {
        WebviewActivity web = open("资讯", Config.Url.UrlH5_ZX);
        // ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" is the broadcast for a home-key press.
        // The screen must answer it with at least one WebView reload.
        web.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestServer.idleFor(10);
        assertTrue(shadowOf(webView(web)).getReloadInvocations() > 0);
        // The latest dialog is kept so an identity check can prove that no new dialog was created
        // afterwards.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(webView(web)).getWebViewClient().onPageStarted(webView(web), Config.Url.UrlH5_ZX, null);
        // no loading dialog for the reload
        assertTrue(ShadowDialog.getLatestDialog() == before);
    }

    /** The H5 screen with its title, url and more extras (name, value, ...). */
    private static WebviewActivity open(String title, String url, Object... extras) {
        Intent intent = new Intent().putExtra("title", title).putExtra("url", url);
        // Extras come in name, value pairs. Integer and Boolean values go in as int and boolean,
        // and any other value is cast to String, so another type throws ClassCastException. An
        // odd-length array throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else if (extras[i + 1] instanceof Boolean) {
                intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // Draining here means later getNextStartedActivity calls see only screens the test itself
        // triggered.
        while (shadowOf(web).getNextStartedActivity() != null) {
            // drop what the sign-in started
        }
        return web;
    }

    private static WebView webView(WebviewActivity web) {
        return (WebView) web.findViewById(R.id.webview);
    }

    /** The page follows a link to the app's bridge; returns the screen that started. */
    private static Intent bridge(WebviewActivity web, String status) {
        // shouldOverrideUrlLoading must return true, meaning the screen handles the link itself
        // instead of the WebView loading it. The result is null when the status started no screen.
        assertTrue(shadowOf(webView(web)).getWebViewClient().shouldOverrideUrlLoading(webView(web), "zwtj://app?status=" + status));
        return shadowOf(web).getNextStartedActivity();
    }

    private static ShareDialog share(WebviewActivity web) {
        web.findViewById(R.id.iv_title_right1).performClick();
        // The cast fails if the share icon opened some other kind of dialog, and isShowing
        // confirms the sheet is on screen.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
