/*
 * Tests the list of a book's finished copies against a fresh server with a signed-in user. The
 * list shows the newest copy first, a tap opens the copy in BrowseBookActivity, and a long press
 * deletes a copy after confirmation. The open helper returns only once the list holds the expected
 * number of rows, so the tests act on loaded data.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BookRecordActivityTest {
    /**
     * The server is started before each test and stopped after it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theFinishedCopiesShowNewestFirstAndOpenInTheViewer() throws Exception {
        // Book "2" has two finished copies; row 0 is the newer one.
        BookRecordActivity records = open("2", 2);
        ListView list = (ListView) records.findViewById(R.id.write_listview);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("六字大明咒", text(first, R.id.record_book_name));
        assertEquals("2026-12-02 07:45", text(first, R.id.record_date));

        // The tap passes the row's record id, "5", as rid, together with the book name.
        list.performItemClick(first, 0, 0);
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(BrowseBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("5", intent.getStringExtra("rid"));
        assertEquals("六字大明咒", intent.getStringExtra("book_name"));
    }

    @Test
    public void aLongPressDeletesARecordOnceConfirmed() throws Exception {
        BookRecordActivity records = open("2", 2);
        ListView list = (ListView) records.findViewById(R.id.write_listview);
        // The long-click listener is called directly for row 0; a null view is enough for it to
        // act.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定删除该记录吗？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_done).performClick();
        // Confirming the deletion removes the row: 2 rows become 1, and record "5" is gone from
        // the server.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store.find("bookcopies", "5"));

        // the last one gone, the empty view shows
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // When the last row is deleted, the list is hidden rather than left empty.
        TestServer.waitFor(() -> list.getVisibility() == View.GONE);
        assertTrue(records.findViewById(R.id.base_empty).isShown());
    }

    /**
     * Waiting on the adapter count makes sure the server response has filled the list before any
     * row is built.
     */
    private static BookRecordActivity open(String bookid, int count) throws InterruptedException {
        Intent intent = new Intent().putExtra("id", bookid);
        BookRecordActivity records = Robolectric.buildActivity(BookRecordActivity.class, intent).setup().get();
        ListView list = (ListView) records.findViewById(R.id.write_listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == count);
        return records;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
