/*
 * Checks the collected-friends screen under Robolectric against a stub server. After uid 1 signs
 * in, the list shows six friends sorted by their names' initials. Only the first row of each
 * letter group shows a heading, and the last row carries the count. A touch on the sidebar scrolls
 * the list to that letter's group, and tapping an avatar opens that user's page. A second test
 * removes an account's only friend to see the empty state.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.widgets.Sidebar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.StubServer;

/** Collected friends: grouped by pinyin initial, the A–Z sidebar jumps, a row's avatar opens the user. */
@RunWith(RobolectricTestRunner.class)
public class CollectFriendActivityTest {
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
    public void friendsAreGroupedBySidebarLetterAndOpenTheirPage() throws Exception {
        TestServer.signIn("13800000001", "123456");
        CollectFriendActivity screen = Robolectric.buildActivity(CollectFriendActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // The list loads from the server, so the test waits until all six rows are there.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 6);
        // Amy, 陈静, 刘洋, 李华, 王芳, 赵磊: A, C, L, L, W, Z
        assertEquals("Amy", row(list, 0, R.id.tv_name));
        assertEquals("C", row(list, 1, R.id.fz_title));
        // Row 3 is the second L name, so its group heading is hidden.
        assertEquals(View.GONE, list.getAdapter().getView(3, null, list).findViewById(R.id.fz_title).getVisibility());
        assertEquals("共6位好友", row(list, 5, R.id.tv_count));

        Sidebar sidebar = (Sidebar) screen.findViewById(R.id.sidebar);
        int l = Arrays.asList(Sidebar.alphabets).indexOf("L");
        // The touch lands in the middle of L's band, assuming the sidebar splits its height into
        // equal bands, one per letter: band l runs from l/n to (l+1)/n.
        float y = sidebar.getHeight() * (l + 0.5f) / Sidebar.alphabets.length;
        long now = SystemClock.uptimeMillis();
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TestServer.idleFor(100);
        // L's group starts at 刘洋, position 2.
        assertEquals(2, list.getFirstVisiblePosition());

        list.getAdapter().getView(4, null, list).findViewById(R.id.iv_header).performClick();
        // Row 4 is 王芳, whose page opens with id 3.
        PersionActivityTest.assertStarted(screen, PersionOtherActivity.class, "3");
    }

    @Test
    public void noFriendsShowTheEmptyView() throws Exception {
        // The entry is removed before signing in, so the first load already finds the list empty.
        server.store.list("collects").remove(6);   // 李华's one friend
        TestServer.signIn("13800000002", "654321");
        CollectFriendActivity screen = Robolectric.buildActivity(CollectFriendActivity.class).setup().get();
        // With no friends the title layout is hidden; the test passes once that happens.
        TestServer.waitFor(() -> screen.findViewById(R.id.title_layout).getVisibility() == View.GONE);
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
