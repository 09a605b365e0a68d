/*
 * Tests the welcome screen's start-up against a stub server. The config reply must be saved to app
 * preferences and repoint Config. An ad without an image is skipped, and an unreachable server is
 * retried until exactly eleven error toasts have been shown. A signed-in user without a profile is
 * sent to the profile form, and a splash ad is cached on the first launch and shown on the next.
 * prefs reads the same app preferences the screen writes.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.login.PersMsgActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private StubServer server;
    private AppSharedper prefs;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        prefs = new AppSharedper(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void configPointsTheRootsAtTheServerAndIsSaved() throws Exception {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Waits until the Config.App.Config flag is set and the saved HttpH5Root points at this
        // server. The other roots and the online flag are checked only after that point.
        TestServer.waitFor(() -> Config.App.Config && prefs.getString("HttpH5Root", "").equals(server.getRoot() + "h5/"));
        assertEquals(server.getRoot() + "res/", prefs.getString("HttpResourceRoot", ""));
        assertEquals(server.getRoot() + "share/", prefs.getString("HttpH5ShareRoot", ""));
        assertEquals("1", prefs.getString("online", ""));
        // URLs are rebuilt from the new H5 root, e.g. server root plus "h5/calendar.html".
        assertEquals(server.getRoot() + "h5/calendar.html", Config.Url.UrlH5_Calendar);
    }

    @Test
    public void anAdWithoutAnImageIsSkipped() throws Exception {
        // With img removed from the stored ad, the next launch starts exactly one screen, the main
        // screen, and no ad screen.
        server.store.obj("guanggao").remove("img");
        prefs.putBoolean("isFirstLogin", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        TestServer.waitFor(() -> true);
        assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aFailingServerIsAskedElevenTimes() throws Exception {
        int port;
        // Port 0 lets the OS choose a free port. Closing the socket leaves nothing listening
        // there, so every request to that port fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Config.App.HttpRoot = "http://127.0.0.1:" + port + "/";
        Config.Url.iniConfig();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 11);
        // After the eleventh toast, the sleep and idle give any further retry the time to show
        // one. The equality check then proves the count stops at eleven.
        Thread.sleep(300);
        TestServer.idleFor(10);
        assertEquals(11, ShadowToast.shownToastCount());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signedInUserWithoutProfileGoesToTheProfileForm() throws Exception {
        TestServer.signIn("13800000009", "111111");
        prefs.putBoolean("isFirstLogin", false);
        // Drains what the sign-in started, so the first read below is the welcome screen's own
        // hand-off.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the sign-in's screens
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        Intent form = shadowOf(welcome).getNextStartedActivity();
        assertEquals(PersMsgActivity.class.getName(), form.getComponent().getClassName());
        // The form gets action "1", ismsg "0" and isreg "1" as string extras, and the welcome
        // screen finishes behind it.
        assertEquals("1", form.getStringExtra("action"));
        assertEquals("0", form.getStringExtra("ismsg"));
        assertEquals("1", form.getStringExtra("isreg"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void splashAdIsCachedOnTheFirstLaunchAndShownOnTheNext() throws Exception {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        assertTrue(TestServer.next(first) instanceof GuideActivity);
        // The first launch goes to the guide and downloads the ad image as welcome.png under the
        // image data path. It starts no ad screen.
        File cached = new File(TJApplication.getImageDataPath() + "welcome.png");
        TestServer.waitFor(cached::exists);
        TestServer.idleFor(100);
        assertNull(shadowOf(first).getNextStartedActivity());

        prefs.putBoolean("isFirstLogin", false);
        WelcomeActivity next = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        // the main screen, then the ad over it (started screens are read back last first)
        TestServer.waitFor(() -> shadowOf(next).peekNextStartedActivity().getComponent().getClassName().equals(AdvActivity.class.getName()));
        // The ad intent's "file" extra must be the cached image's path.
        Intent adIntent = shadowOf(next).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals(cached.getPath(), adIntent.getStringExtra("file"));

        Activity ad = Robolectric.buildActivity(AdvActivity.class, adIntent).setup().get();
        TextView skip = (TextView) ad.findViewById(R.id.cross_text);
        // The skip label counts down once a second, 3, 2, 1, and the ad then finishes by itself.
        // Tapping the image meanwhile opens the ad page with its title and URL from the server.
        assertEquals("3秒跳过", skip.getText().toString());
        TestServer.idleFor(1000);
        assertEquals("2秒跳过", skip.getText().toString());
        ad.findViewById(R.id.adv_image).performClick();
        Intent page = shadowOf(ad).getNextStartedActivity();
        assertEquals("开运好礼", page.getStringExtra("title"));
        assertEquals(server.getRoot() + "h5/adv.html", page.getStringExtra("url"));
        TestServer.idleFor(1000);
        assertEquals("1秒跳过", skip.getText().toString());
        TestServer.idleFor(1000);
        assertTrue(ad.isFinishing());

        Activity skipped = Robolectric.buildActivity(AdvActivity.class, adIntent).setup().get();
        // Back does not close the ad; only tapping the skip label does.
        skipped.onBackPressed();
        assertFalse(skipped.isFinishing());
        skipped.findViewById(R.id.cross_text).performClick();
        assertTrue(skipped.isFinishing());
    }
}
