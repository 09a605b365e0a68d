/*
 * Drives the write-book index screen under Robolectric against a stub server started fresh for
 * each test. It covers the user's book grid (the box), the catalogue list that adds or removes
 * books, the category strip, the music switch and the signed-out path. Most tests start from
 * open(), which signs in and waits for two box rows and six catalogue rows, so every later count
 * is relative to that seeded state. Network replies are awaited with TestServer.waitFor before
 * asserting, and the server's store is read directly to check what was written or deleted.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.temple.BaseTempleActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WriteBookIndexActivityTest {
    /**
     * Replaced in every setUp; tests read its store to see what the app changed on the backend.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // Stopping here keeps one test's server from answering requests left over from the next
        // test.
        server.stop();
    }

    @Test
    public void theBoxShowsTheUsersBooksAndOpensOne() throws Exception {
        WriteBookIndexActivity index = open();
        // Row 0 carries both the book name and the progress line the box adapter renders for it.
        View first = row(box(index), 0);
        assertEquals("般若波罗蜜多心经", text(first, R.id.book_name));
        assertEquals("圆满2遍，进度4%", text(first, R.id.book_content));

        GridView box = box(index);
        // Position 1 goes through the grid's item listener, which must start the writing screen
        // for the second book with its id and name as extras.
        box.performItemClick(row(box, 1), 1, 1);
        // Robolectric records started intents instead of launching them; a null here would mean
        // the click started nothing.
        Intent intent = shadowOf(index).getNextStartedActivity();
        assertEquals(WriteBookActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("2", intent.getStringExtra("bookid"));
        assertEquals("六字大明咒", intent.getStringExtra("book_name"));
    }

    @Test
    public void addingABookPutsItInTheBox() throws Exception {
        WriteBookIndexActivity index = open();
        // Opening the add panel makes the catalogue reachable; it already holds six books from the
        // initial load.
        index.findViewById(R.id.add_book).performClick();
        AdapterView<?> catalogue = catalogue(index);
        assertEquals(6, catalogue.getAdapter().getCount());
        View jingang = row(catalogue, 2);
        assertEquals("已有874人共修", text(jingang, R.id.desc));
        assertEquals("添加", text(jingang, R.id.add_remove_btn));

        jingang.findViewById(R.id.add_remove_btn).performClick();
        // The add is answered asynchronously, so the wait needs both the box to grow from 2 to 3
        // and row 2's button to change label, since either view can refresh before the other.
        TestServer.waitFor(() -> box(index).getAdapter().getCount() == 3 && text(row(catalogue, 2), R.id.add_remove_btn).equals("移除"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The shown count rises by one, from 874 to 875, after the add.
        assertEquals("已有875人共修", text(row(catalogue, 2), R.id.desc));
        assertEquals("金刚经四句偈", text(row(box(index), 2), R.id.book_name));
    }

    @Test
    public void removingABookAsksFirstAndDropsItsRecords() throws Exception {
        WriteBookIndexActivity index = open();
        index.findViewById(R.id.add_book).performClick();
        // Row 1 is already in the box, so its button means removal and first raises a confirmation
        // dialog.
        row(catalogue(index), 1).findViewById(R.id.add_remove_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BuyDialog);
        assertEquals("您确认删除这部经文吗，您所有的记录也会删除？", text(dialog.getWindow().getDecorView(), R.id.tv_content));
        dialog.findViewById(R.id.tv_cancle).performClick();
        // Cancelling must leave record 4 in the server's bookcopies store untouched.
        assertNotNull(server.store.find("bookcopies", "4"));

        row(catalogue(index), 1).findViewById(R.id.add_remove_btn).performClick();
        // Confirming this time sends the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The box drops from 2 to 1 and row 1's button switches back to the add label.
        TestServer.waitFor(() -> box(index).getAdapter().getCount() == 1 && text(row(catalogue(index), 1), R.id.add_remove_btn).equals("添加"));
        assertNull(server.store.find("bookcopies", "4"));
        // Both records 4 and 5 are gone after the one removal.
        assertNull(server.store.find("bookcopies", "5"));
        assertEquals("已有2088人共修", text(row(catalogue(index), 1), R.id.desc));
    }

    @Test
    public void aCategoryNarrowsTheCatalogue() throws Exception {
        WriteBookIndexActivity index = open();
        index.findViewById(R.id.add_book).performClick();
        AdapterView<?> types = (AdapterView<?>) index.findViewById(R.id.write_hlistview);
        assertEquals("咒语", text(row(types, 2), R.id.status_text));
        // The click goes to the row's status_line child, not to the row item itself.
        row(types, 2).findViewById(R.id.status_line).performClick();
        // The catalogue narrows from six books to two for that category.
        TestServer.waitFor(() -> catalogue(index).getAdapter().getCount() == 2);
        assertEquals("往生咒", text(row(catalogue(index), 1), R.id.book_name));
    }

    @Test
    public void theMusicSwitchIsKept() throws Exception {
        WriteBookIndexActivity index = open();
        View music = index.findViewById(R.id.music_image);
        // Music starts selected and playing when the screen opens.
        assertTrue(music.isSelected() && BaseTempleActivity.mMediaPlayer.isPlaying());
        music.performClick();
        assertFalse(music.isSelected() || BaseTempleActivity.mMediaPlayer.isPlaying());
        // The default "1" passed to getString makes this fail if the switch wrote nothing, so it
        // proves "0" was stored.
        assertEquals("0", new UserSharedper(RuntimeEnvironment.getApplication()).getString("voide14", "1"));
        music.performClick();
        assertTrue(music.isSelected() && BaseTempleActivity.mMediaPlayer.isPlaying());
    }

    @Test
    public void aSignedOutUserSeesTheCatalogueButNoBox() throws Exception {
        // Built without signIn, so the app has no user.
        WriteBookIndexActivity index = Robolectric.buildActivity(WriteBookIndexActivity.class).setup().get();
        // Waits for exactly one toast as well as the six catalogue rows, so the login toast shown
        // on open is counted separately from the one the tap raises.
        TestServer.waitFor(() -> catalogue(index).getAdapter().getCount() == 6 && ShadowToast.shownToastCount() == 1);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Without a user the box stays empty while the catalogue still loads.
        assertEquals(0, box(index).getAdapter().getCount());
        row(catalogue(index), 0).findViewById(R.id.add_remove_btn).performClick();
        TestServer.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The server still holds its three bookbox entries, so the signed-out tap added nothing.
        assertEquals(3, server.store.list("bookbox").size());
    }

    private static WriteBookIndexActivity open() throws Exception {
        TestServer.signIn("13800000001", "123456");
        WriteBookIndexActivity index = Robolectric.buildActivity(WriteBookIndexActivity.class).setup().get();
        // Both adapters must be filled before any test reads rows; two and six are the seeded
        // counts for this user.
        TestServer.waitFor(() -> box(index).getAdapter().getCount() == 2 && catalogue(index).getAdapter().getCount() == 6);
        return index;
    }

    private static GridView box(WriteBookIndexActivity index) {
        return (GridView) index.findViewById(R.id.write_gridview);
    }

    private static AdapterView<?> catalogue(WriteBookIndexActivity index) {
        return (AdapterView<?>) index.findViewById(R.id.add_listview);
    }

    /** The row the list's adapter draws for this position. */
    private static View row(AdapterView<?> list, int position) {
        // A null convertView makes the adapter build a fresh row on every call, so a row read
        // before an update is stale and has to be fetched again, as the waits do inside their
        // lambdas.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
