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
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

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

    /**
     * Runs the main looper until the condition holds (replies arrive from okhttp's threads). The
     * condition is asked only when no request is in flight and no reply waits on the looper, so it
     * never reads the server's state while a request changes it, and the test goes on only after
     * every reply has arrived.
     */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        Dispatcher requests = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requests.queuedCallsCount() + requests.runningCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle() && condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** What the server logs (each request with its params) while the action runs and its replies arrive. */
    public static String serverLog(Runnable action) throws InterruptedException {
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            action.run();
            waitFor(() -> true);
        } finally {
            System.setOut(out);
        }
        return log.toString();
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
