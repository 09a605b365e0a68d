package com.app.tianqi.zwtj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The tests' one helper: the replacement server in-process on a free port, waiting for its replies,
 * following the screens the app starts, and signing in through the app's login screen.
 */
public final class TestServer {
    private TestServer() {
    }

    /**
     * Starts a fresh server (state from the seed) and points the app's setting at it. Sounds play
     * (the device's media player stand-in knows every file: one second long).
     */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        Config.App.HttpRoot = server.getRoot();
        Config.Url.iniConfig();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        return server;
    }

    /** Runs the main looper until the condition holds (replies arrive from okhttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Lets the app's clock run on by this much. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds and shows the screen that this one started last, or null. */
    public static Activity next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Signs in as the user of this phone through the login screen, as a user does. */
    public static void signIn(String mobile, String password) throws InterruptedException {
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone)).setText(mobile);
        ((TextView) login.findViewById(R.id.et_pw1)).setText(password);
        login.findViewById(R.id.tv_done).performClick();
        AppSharedper prefs = new AppSharedper(TJApplication.getInstance());
        waitFor(() -> prefs.getBoolean("isLogin", false));
    }
}
