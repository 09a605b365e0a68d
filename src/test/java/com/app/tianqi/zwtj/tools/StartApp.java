/*
 * Walks the app's first launch on a fixed port. It starts StubServer on 8080, shows
 * WelcomeActivity, and lets its delayed route run. If a guide appears, it pages through it and
 * presses its done button, then waits on the resulting screen. That screen's class name and every
 * visible non-empty text are printed, and its decor view is drawn into a bitmap saved as
 * target/start.png. Nothing is asserted, and idle uses real sleeps so replies from okhttp's
 * threads can reach the looper between steps.
 */
package com.app.tianqi.zwtj.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.common.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/**
 * The program's start, as a new user meets it: the server on the port the app's setting names, then
 * WelcomeActivity, its 1.5 s route, the guide, and the main screen, whose visible texts are printed and
 * drawn to target/start.png. It asserts nothing (not a test: surefire does not pick up this name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = StubServer.start(8080);
        try {
            Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            // 1500 ms covers the welcome screen's timed route before the next started activity is
            // read.
            idle(1500);
            screen = TestServer.next(screen);
            // The guide is handled only when the started screen has a ViewPager with this id;
            // otherwise the started screen is kept as it is.
            if (screen.findViewById(R.id.viewpager) instanceof ViewPager) {
                ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
                for (int i = 0; i < pager.getAdapter().getCount(); i++) {
                    pager.setCurrentItem(i, false);
                    idle(300);
                }
                // Starts from the last child, then picks whichever laid-out page shows its done
                // button. ViewPager keeps only pages near the current one as children, so child
                // order need not match item order.
                View page = pager.getChildAt(pager.getChildCount() - 1);
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (pager.getChildAt(i).findViewById(R.id.tv_done).getVisibility() == View.VISIBLE) {
                        page = pager.getChildAt(i);
                    }
                }
                page.findViewById(R.id.tv_done).performClick();
                screen = TestServer.next(screen);
            }
            idle(3000);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            List<String> texts = new ArrayList<>();
            collectTexts(screen.getWindow().getDecorView(), texts);
            System.out.println("Visible texts: " + texts);
            View root = screen.getWindow().getDecorView();
            // The decor view was laid out by setup, so its width and height size the bitmap, and
            // NATIVE graphics mode makes draw produce real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Lets timers and the server's replies run for about this long. */
    private static void idle(long millis) throws InterruptedException {
        // Runs for at least 500 ms even for smaller requests. Each 50 ms of looper time is paired
        // with a 20 ms real sleep, so looper time runs about 2.5 times faster than wall time.
        long end = System.currentTimeMillis() + Math.max(millis, 500);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        // A hidden or gone view prunes its whole subtree, so texts inside it are never collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
