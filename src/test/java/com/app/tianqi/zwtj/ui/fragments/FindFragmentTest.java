/*
 * Checks the find tab of the main screen: tapping banners in its top list and cards in its
 * calculate list, and reloading by pull-down, against a stub server. setUp builds MainActivity
 * without signing in, selects tab 3 and waits for ten banners, so each test starts signed out and
 * signs in midway when it needs to. Started screens are read back from Robolectric's record of
 * started activities, where a null intent means the tap only raised the login toast.
 */
package com.app.tianqi.zwtj.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.models.FindIndexEntry;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.ActiveListActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.temple.LoveTreeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FindFragmentTest {
    private StubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // No signIn before building, so banners and cards start in the signed-out state.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        // Ten is the seeded banner count; tests compare against it after changing the store.
        TestServer.waitFor(() -> banners().getCount() == 10);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View tab() {
        // The fragment is looked up on every call so views are read from whatever the fragment
        // currently shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_find).getView();
    }

    private ListView banners() {
        return (ListView) tab().findViewById(R.id.topListView);
    }

    /** Taps the banner of this cattype and returns the screen it started, or null. */
    private Intent tapBanner(String cattype) {
        ListView list = banners();
        for (int i = 0; i < list.getCount(); i++) {
            // Every banner whose cattype matches is clicked; items are cast to ShopBean to read
            // it.
            if (((FindIndexEntry.ContentBean.ShopBean) list.getAdapter().getItem(i)).getCattype().equals(cattype)) {
                // The list itself is passed as the clicked view; the position is what selects the
                // banner.
                list.performItemClick(list, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps card 1 or 2 of a row of calculate cards. */
    private Intent tapCard(int row, int card) {
        ListView list = (ListView) tab().findViewById(R.id.listview);
        // Unwrapping the HeaderViewListAdapter makes row 0 the first card row rather than the list
        // header.
        View view = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(row, null, list);
        // Card 1 maps to find_line1; any other number maps to find_line2.
        view.findViewById(card == 1 ? R.id.find_line1 : R.id.find_line2).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void bannersOpenTheirScreensAndAskForLoginWhereTheCodeDoes() throws Exception {
        // Cattypes 12, 11 and 20 open without sign-in; 11 also passes its cattype as the type
        // extra.
        assertOpens(LuckShopCattypeActivity.class, tapBanner("12"));
        Intent shop = tapBanner("11");
        assertOpens(LuckShopActivity.class, shop);
        assertEquals("11", shop.getStringExtra("type"));
        assertOpens(ActiveListActivity.class, tapBanner("20"));
        // Cattypes 19 and 9 start nothing while signed out and show the login toast instead.
        assertNull(tapBanner("19"));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(tapBanner("9"));

        TestServer.signIn("13800000001", "123456");
        // Once signed in the same banners open, and 19 carries its cattype as the type extra.
        assertEquals("19", tapBanner("19").getStringExtra("type"));
        assertOpens(LoveTreeActivity.class, tapBanner("9"));
        assertOpens(LuckShopActivity.class, tapBanner("24"));
    }

    @Test
    public void calculateCardsOpenTheirPagesForSignedInUsersAndPullDownReloads() throws Exception {
        ListView rows = (ListView) tab().findViewById(R.id.listview);
        // The calculate list has three rows behind its header.
        assertEquals(3, ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount());
        assertNull(tapCard(0, 1));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestServer.signIn("13800000001", "123456");
        Intent hehun = tapCard(0, 2);
        assertOpens(WebviewActivity.class, hehun);
        // The marriage page URL carries uid 1, a session id of word characters and type 2.
        assertEquals(true, hehun.getStringExtra("url").matches(".*hehun\\.html\\?uid=1&sessionid=\\w+&type=2"));
        assertEquals("分享", hehun.getStringExtra("rightTitle"));
        Intent ziwei = tapCard(1, 1);
        assertEquals("紫微斗数", ziwei.getStringExtra("title"));
        // Card 1 of row 1 opens without a share button, unlike card 2 of row 0.
        assertNull(ziwei.getStringExtra("rightTitle"));

        // Dropping the first shop from the stub data means a reload must show 9 banners instead of
        // 10.
        server.store.obj("find").getAsJsonArray("shop").remove(0);
        ((PtrFrameLayout) tab()).autoRefresh(true);
        // the pull-down's scroll re-posts itself while the clock stands still: run the tasks one by one
        for (int i = 0; i < 5000 && banners().getCount() != 9; i++) {
            // Each task is run singly so the self-reposting scroll cannot keep the looper busy
            // forever.
            shadowOf(Looper.getMainLooper()).runOneTask();
            // The pause gives the network reply time to arrive between tasks.
            Thread.sleep(1);
        }
        // The loop gives up after 5000 tasks, so a reload that never lands fails here instead of
        // hanging.
        assertEquals(9, banners().getCount());
    }
}
