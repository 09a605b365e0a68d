/*
 * Drives the app's launch flow in Robolectric against a stub server that starts before each test
 * and stops after it. On a first launch the flow goes from the welcome screen to the guide pager
 * and then to the main screen, and it must clear the first-login flag. A signed-in user whose flag
 * is already false goes from the welcome screen straight to the main screen. clickVisibleDone
 * walks the pager's view tree, so the guide's finish button is found on whichever page holds it.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void newUserGoesThroughTheGuideToFiveTabs() throws Exception {
        // setup() takes the welcome screen through create, start and resume. The idle lets it
        // start its next screen before TestServer.next builds that screen.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        Activity guide = TestServer.next(welcome);
        assertTrue(guide instanceof GuideActivity);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // Jumps to the last page without animation (false), since the test expects the visible
        // finish button there.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        TestServer.idleFor(100);
        assertTrue(clickVisibleDone(pager));
        Activity main = TestServer.next(guide);
        assertTrue(main instanceof MainActivity);
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tabs)).getTabCount());
        // The default is true, so this only passes if the guide flow explicitly stored false.
        assertFalse(new AppSharedper(RuntimeEnvironment.getApplication()).getBoolean("isFirstLogin", true));
    }

    @Test
    public void returningSignedInUserSkipsTheGuide() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // A session and a stored false are both in place before launch, so the welcome screen sees
        // a returning user.
        new AppSharedper(RuntimeEnvironment.getApplication()).putBoolean("isFirstLogin", false);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        TestServer.idleFor(1500);
        assertTrue(TestServer.next(welcome) instanceof MainActivity);
    }

    /** Taps the guide's "立即体验" on whichever page shows it. */
    private static boolean clickVisibleDone(View view) {
        // Depth-first search that stops at the first visible match, so a hidden tv_done on another
        // page is never tapped. It returns performClick's result, which is true only when a click
        // listener ran.
        if (view.getId() == R.id.tv_done && view.getVisibility() == View.VISIBLE) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickVisibleDone(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
