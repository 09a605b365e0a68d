/*
 * Tests MainActivity against a StubServer whose store is edited before the screen starts. An
 * update entry makes the screen show its update dialog, and campaign entries make it show its home
 * popup. Download, cancel and forced-update paths are followed through the dialogs to the
 * installer intent. The campaign popup is checked for both signed-out and signed-in users. Tabs
 * drive the title bar and can be selected by broadcast, new intent or activity result. mainScreen
 * is kept so a test can destroy the screen mid-download.
 */
package com.app.tianqi.zwtj.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.WelcomeActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.DownFileProgressDialog;
import com.app.tianqi.zwtj.ui.dialogs.HomeDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StubServer server;
    private MainActivity main;
    private ActivityController<MainActivity> mainScreen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newerVersionIsShownDownloadedAndHandedToTheInstaller() throws Exception {
        Dialog update = openWithUpdate("0");
        assertEquals(View.VISIBLE, update.findViewById(R.id.close).getVisibility());
        update.findViewById(R.id.tv_done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownFileProgressDialog);
        // The install intent starts only after the download finishes, so waiting on it also waits
        // for the whole file.
        TestServer.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The data URI points at the downloaded file on disk, which must not be empty.
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertEquals("下载进度:100%", ((TextView) progress.findViewById(R.id.tv_progress)).getText().toString());
        assertFalse(progress.isShowing());
    }

    @Test
    public void leavingTheScreenCancelsTheDownload() throws Exception {
        Dialog update = openWithUpdate("0");
        // The click and the destroy both happen inside the lock, so the download request cannot be
        // served until the activity is already gone.
        synchronized (server.store) { // the server sends the package only once the screen is gone
            update.findViewById(R.id.tv_done).performClick();
            mainScreen.pause().stop().destroy();
        }
        TestServer.waitFor(() -> true);
        // No installer intent means the destroyed screen abandoned the download instead of
        // finishing it.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void forcedUpdateCannotBeDismissedButAFailedDownloadEnds() throws Exception {
        // Pointing the package at a file the server does not have makes the download fail.
        server.store.obj("update").addProperty("url", "missing.apk");
        Dialog update = openWithUpdate("1");
        assertEquals(View.GONE, update.findViewById(R.id.close).getVisibility());
        assertFalse(shadowOf(update).isCancelableOnTouchOutside());
        // A full down-and-up back key is sent because a dialog acts on back at key up; the forced
        // dialog must stay showing.
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_done).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closes once the download fails.
        TestServer.waitFor(() -> !progress.isShowing());
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void campaignInvitesSignedOutUsersToLogInAndRemindsThem() throws Exception {
        Dialog popup = openWithCampaign();
        assertEquals("马上登录", ((TextView) popup.findViewById(R.id.tv_done)).getText().toString());
        // Advancing the looper clock by 2 s lets the login reminder's toast appear.
        TestServer.idleFor(2000);
        assertEquals("登录后可查看每日运势", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.tv_done).performClick();
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(main).getNextStartedActivity().getComponent().getClassName().endsWith(".LoginAvtivity"));
    }

    @Test
    public void campaignOpensItsSharablePageForSignedInUsers() throws Exception {
        // Signing in first stores the login flag, so the popup offers to join instead of to log
        // in.
        TestServer.signIn("13800000001", "123456");
        // the app's start: the config reply gives the H5 and share roots
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until the config reply has replaced the share root with one on this server; the
        // popup's share link below is built from that root.
        TestServer.waitFor(() -> Config.App.HttpH5ShareRoot.startsWith(server.getRoot()));
        welcome.pause().stop().destroy();
        Dialog popup = openWithCampaign();
        assertEquals("立即参与", ((TextView) popup.findViewById(R.id.tv_done)).getText().toString());
        ShadowToast.reset();
        TestServer.idleFor(2000);
        // Signed in, the reminder shows no toast even after the same 2 s.
        assertEquals(0, ShadowToast.shownToastCount());
        popup.findViewById(R.id.tv_done).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals("活动", page.getStringExtra("title"));
        assertEquals("分享", page.getStringExtra("rightTitle"));
        assertEquals(server.getRoot() + "share/actshare.html?id=1", page.getStringExtra("rightUrl"));
        // Only the prefix is checked, because the session id in the URL comes from the sign-in.
        assertTrue(page.getStringExtra("url").startsWith(server.getRoot() + "h5/active.html?uid=1&sessionid="));
        assertEquals("新用户福利", page.getStringExtra("mShareTitle"));
    }

    @Test
    public void tabsSetTheTitleBarAndAreSelectedFromOutside() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        TextView title = (TextView) main.findViewById(R.id.tv_title_center), rules = (TextView) main.findViewById(R.id.tv_title_right1);
        tabs.getTabAt(1).select();
        assertEquals("老师", title.getText().toString());
        assertEquals("规则说明", rules.getText().toString());
        rules.performClick();
        assertEquals(Config.Url.UrlH5_Desguize, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        tabs.getTabAt(4).select();
        assertEquals(View.GONE, main.findViewById(R.id.title_root).getVisibility());
        tabs.getTabAt(0).select();
        assertEquals("掌握天机", title.getText().toString());
        assertEquals(View.GONE, rules.getVisibility());

        // The broadcast reaches the screen through the looper, so a short idle lets it select tab
        // 2 before the check.
        main.sendBroadcast(new Intent("online_room"));
        TestServer.idleFor(10);
        assertEquals(2, tabs.getSelectedTabPosition());
        // A new intent and an activity result each carry an index extra that selects that tab.
        controller.newIntent(new Intent(main, MainActivity.class).putExtra("index", 3));
        assertEquals(3, tabs.getSelectedTabPosition());
        Intent other = new Intent();
        // The same request code is started here and answered by receiveResult, so the screen's
        // onActivityResult receives the index.
        main.startActivityForResult(other, 0x33);
        shadowOf(main).receiveResult(other, Activity.RESULT_OK, new Intent().putExtra("index", 4));
        assertEquals(4, tabs.getSelectedTabPosition());
    }

    /** The server publishes 2.3.0: the main screen shows its update dialog. */
    private Dialog openWithUpdate(String forced) throws Exception {
        // Publishes version 2.3.0 with the given forced flag; with "1", the close button is hidden
        // and the dialog cannot be dismissed, as the forced test checks.
        JsonObject update = server.store.obj("update");
        update.addProperty("version", "2.3.0");
        update.addProperty("info", "1.新增八字择日\n2.修复已知问题");
        update.addProperty("forced", forced);
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainScreen.get();
        // The update dialog is a BuyDialog, so waiting for it also waits for the version reply.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("1.新增八字择日\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        return dialog;
    }

    /** The server runs its campaign and its login reminder: the main screen shows the campaign popup. */
    private Dialog openWithCampaign() throws Exception {
        server.store.obj("activestatus").getAsJsonObject("active").addProperty("online", "1");
        server.store.obj("activestatus").getAsJsonObject("login").addProperty("online", "1");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof HomeDialog);
        // Empties the started-activity queue, so later getNextStartedActivity calls see only what
        // the popup starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the sign-in started
        }
        return ShadowDialog.getLatestDialog();
    }
}
