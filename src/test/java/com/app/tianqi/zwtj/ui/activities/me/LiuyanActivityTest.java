/*
 * Tests the message board list and the write-message screen under Robolectric against a stub
 * server's guestbook. The board for uid 1 loads ten rows, and tapping the footer loads the next
 * page. On that page the owner gets two more rows while another user gets one, because the whisper
 * is shown only to its owner. Writing first checks that an empty message is refused. It then sends
 * a private message, finds it in the server store and expects the board started afterwards to show
 * it first.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Message boards: the list of a user's board, paged; writing a message and seeing it there. */
@RunWith(RobolectricTestRunner.class)
public class LiuyanActivityTest {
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
    public void myBoardPagesAndShowsWhispersToMe() throws Exception {
        TestServer.signIn("13800000001", "123456");
        LiuyanListActivity board = openBoard("1");
        ListView list = (ListView) board.findViewById(R.id.listview);
        // The first page holds ten rows, not counting the footer.
        TestServer.waitFor(() -> rows(list) == 10);
        assertEquals("祝你身体健康，阖家幸福。", message(list, 0));
        // Row 6's type label is visible, marking the whisper on this board.
        assertEquals(View.VISIBLE, list.getAdapter().getView(6, null, list).findViewById(R.id.tv_type_liuyan).getVisibility());

        // Loading the next page needs a tap on the footer.
        clickMore(list);
        TestServer.waitFor(() -> rows(list) == 12);
        // For the owner the second page adds two rows, the last being the oldest message.
        assertEquals("新年快乐，万事如意！", message(list, 11));

        list.getAdapter().getView(11, null, list).findViewById(R.id.iv_header_liuyan).performClick();
        PersionActivityTest.assertStarted(board, PersionOtherActivity.class, "2");
        // onDoneListener is the title bar action; called with null, it opens LiuyanActivity for
        // this board's user id 1.
        board.onDoneListener(null);
        PersionActivityTest.assertStarted(board, LiuyanActivity.class, "1");
    }

    @Test
    public void othersDoNotSeeAWhisperOnTheBoard() throws Exception {
        TestServer.signIn("13800000002", "654321");
        ListView list = (ListView) openBoard("1").findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 10);
        clickMore(list);
        // For uid 2 the second page adds only one row, since the whisper is left out.
        TestServer.waitFor(() -> rows(list) == 11);
    }

    @Test
    public void aWrittenMessageShowsFirstOnTheBoard() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The id extra 5 makes user 5 the message's target.
        LiuyanActivity write = Robolectric.buildActivity(LiuyanActivity.class, new Intent().putExtra("id", "5")).setup().get();
        write.findViewById(R.id.liuyan_send).performClick();
        // The empty check needs no server round trip, so the toast is read at once.
        assertEquals("请输入留言内容", ShadowToast.getTextOfLatestToast());

        ((TextView) write.findViewById(R.id.liuyan_edit)).setText("周末一起喝茶");
        write.findViewById(R.id.liuyan_private).performClick();
        write.findViewById(R.id.liuyan_send).performClick();
        TestServer.waitFor(write::isFinishing);
        // The stored entry carries author 1, target 5, the text and is_open 2, set by the private
        // toggle.
        assertTrue(server.store.list("guestbook").toString().contains(
                "\"uid\":\"1\",\"otheruid\":\"5\",\"message\":\"周末一起喝茶\",\"is_open\":\"2\""));

        // After sending, the write screen opens the board, which is taken here as a live activity.
        LiuyanListActivity board = (LiuyanListActivity) TestServer.next(write);
        ListView list = (ListView) board.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 1);
        assertEquals("周末一起喝茶", message(list, 0));
    }

    private static LiuyanListActivity openBoard(String id) {
        return Robolectric.buildActivity(LiuyanListActivity.class, new Intent().putExtra("id", id)).setup().get();
    }

    /** Taps the list's "load more" footer. */
    private static void clickMore(ListView list) {
        ((android.view.ViewGroup) list.getAdapter().getView(rows(list), null, list)).getChildAt(0).performClick();
    }

    private static int rows(ListView list) {
        // Footer views are left out of the count, so rows is also the position of the load-more
        // footer that clickMore taps.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String message(ListView list, int position) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.tv_content_liuyan)).getText().toString();
    }
}
