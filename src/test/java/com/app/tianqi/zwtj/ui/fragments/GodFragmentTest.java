/*
 * Exercises the masters tab of the main screen: ordering by three sort tabs, paging through the
 * list footer, pull-down refresh, and opening a master's detail or the ask screen. rows()
 * subtracts footer views so counts are of masters only, and name() returns an empty string for a
 * missing row so waits can poll it before data arrives. pullDown runs a background ticker that
 * advances Robolectric's clock while it waits for the refresh to finish and the list to settle.
 */
package com.app.tianqi.zwtj.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.god.AskMysteryActivity;
import com.app.tianqi.zwtj.ui.activities.god.GodDetailActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GodFragmentTest {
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
    public void mastersAreOrderedPagedAndOpened() throws Exception {
        // Signed out; the masters list loads without a user.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View god = main.getSupportFragmentManager().findFragmentById(R.id.fragment_god).getView();
        ListView list = (ListView) god.findViewById(R.id.listview);
        // The first page holds 10 masters.
        TestServer.waitFor(() -> rows(list) == 10);
        assertEquals("孙妙音", name(list, 0)); // most fans
        assertEquals("周一鸣", name(list, 1));
        // The fan count is shown in units of ten thousand with one decimal.
        assertEquals("粉丝量 1.8万", text(list, 0, R.id.tv_flower));

        footer(list).performClick(); // pull-up
        // The second page adds 2, taking the list from 10 to 12.
        TestServer.waitFor(() -> rows(list) == 12);
        assertEquals("玄清道长", name(list, 11));
        // A pull-down goes back to the first page only, so the count returns to 10.
        pullDown((PtrFrameLayout) god.findViewById(R.id.ptr_layout), () -> rows(list) == 10);

        tab(god, 1); // 按等级
        // The count stays 10 across a tab switch, so the wait keys on the first name changing
        // instead.
        TestServer.waitFor(() -> name(list, 0).equals("玄清道长"));
        assertEquals(10, rows(list));
        tab(god, 2); // 新晋
        TestServer.waitFor(() -> name(list, 1).equals("郑玄机"));

        // A null view is enough; position 0 of the current ordering opens the detail screen with
        // id 12.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(GodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("12", detail.getStringExtra("id"));

        god.findViewById(R.id.god_top_image).performClick();
        assertEquals(AskMysteryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLatePageOfTheLastOrderIsDroppedAfterATabSwitch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        View god = main.getSupportFragmentManager().findFragmentById(R.id.fragment_god).getView();
        ListView list = (ListView) god.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 10);
        // Requests page 1 of the fans ordering, which is answered only after the switch below.
        footer(list).performClick(); // page 1 by fans, answered after the switch
        tab(god, 1); // 按等级
        TestServer.waitFor(() -> true);
        // Still 10 rows and the level ordering's first master, so the late fans page was not
        // appended.
        assertEquals(10, rows(list));
        assertEquals("玄清道长", name(list, 0));
    }

    /**
     * Pulls the list down and waits for the condition. The pull's animation re-posts itself until
     * the clock moves, and idling does not move it: a ticker moves it meanwhile, as time passes on a
     * phone.
     */
    private static void pullDown(PtrFrameLayout ptr, BooleanSupplier condition) throws InterruptedException {
        // Set in finally to end the ticker loop.
        AtomicBoolean done = new AtomicBoolean();
        Thread ticker = new Thread(() -> {
            while (!done.get()) {
                // About one frame per step, so the animation sees time passing.
                ShadowSystemClock.advanceBy(Duration.ofMillis(16));
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    // Interruption ends the ticker instead of looping on.
                    return;
                }
            }
        });
        ticker.start();
        try {
            ptr.autoRefresh();
            // until the list is back at the top with the refresh over
            TestServer.waitFor(() -> condition.getAsBoolean() && !ptr.isRefreshing() && ptr.getContentView().getTop() == 0);
        } finally {
            // Runs even when the wait fails, so the ticker never outlives the test and keeps
            // moving the clock.
            done.set(true);
            ticker.join();
        }
    }

    private static int rows(ListView list) {
        // The footer is counted by the adapter, so it is subtracted to count masters only.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View footer(ListView list) {
        // The last adapter position is the footer; its first child is the view that loads the next
        // page.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** What row i shows in this view. */
    private static String text(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static String name(ListView list, int i) {
        // Returns an empty string rather than failing when row i does not exist yet.
        return rows(list) > i ? text(list, i, R.id.tv_name) : "";
    }

    private static void tab(View god, int index) {
        // The index picks a tab inside the tab layout's inner strip: 0 orders by fans, 1 by level,
        // 2 by newest, as the tests use them.
        ViewGroup bar = (ViewGroup) god.findViewById(R.id.tablayout);
        ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(index).performClick();
    }
}
