package com.app.tianqi.zwtj;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.tianqi.zwtj.core.Config;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** The tests' one helper: the replacement server in-process on a free port, and waiting for replies. */
public final class TestServer {
    private TestServer() {
    }

    /** Starts a fresh server (state from the seed) and points the app's setting at it. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start(0);
        Config.App.HttpRoot = server.getRoot();
        Config.Url.iniConfig();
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
}
