/*
 * Tests the copying page, where each character is drawn on a signature pad and uploaded before the
 * next one shows. Native graphics mode makes the pad render real pixels, so the uploaded JPEG has
 * contents that can be compared with what the browser later shows. Tests drive the pad with raw
 * touch events through writeAndNext. They check the progress text, the server's position and image
 * records, the completion dialog and the new copy that follows, the links to records and browsing,
 * a book that was never added, and a resend after a failed upload.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.dialogs.HxDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WriteBookActivityTest {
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
    public void eachWrittenCharacterIsUploadedAndTheNextOneShows() throws Exception {
        WriteBookActivity write = open("1", "般若波罗蜜多心经", "第13个字");
        assertEquals("4%", text(write, R.id.what_bai_text));

        write.findViewById(R.id.next_word).performClick();
        // Tapping next on an empty pad only shows the toast; the position stays at 13.
        assertEquals("您还未抄写这个字", ShadowToast.getTextOfLatestToast());

        writeAndNext(write);
        TestServer.waitFor(() -> text(write, R.id.index_word_text).equals("第14个字"));
        // the server keeps the progress and the uploaded JPEG of character 13 of copy 3
        assertEquals(13, server.store.find("bookcopies", "3").get("pos").getAsInt());
        // The image is stored under copy id and character number, so character 13 of copy 3 is
        // "3_13.jpg", kept as Base64.
        byte[] jpg = Base64.getDecoder().decode(server.store.find("bookimages", "3_13.jpg").get("jpg").getAsString());
        // JPEG data begins with the bytes FF D8, and the length check rules out a near-empty file.
        assertTrue(jpg.length > 100 && (jpg[0] & 0xff) == 0xff && (jpg[1] & 0xff) == 0xd8);

        // the pad is cleared: the next character must be written first
        write.findViewById(R.id.next_word).performClick();
        assertEquals("您还未抄写这个字", ShadowToast.getTextOfLatestToast());

        // 浏览 shows character 13 as the image that was uploaded
        write.findViewById(R.id.scan_text).performClick();
        BrowseBookActivity browse = (BrowseBookActivity) TestServer.next(write);
        TestServer.waitFor(() -> ((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter() != null);
        GridView first = (GridView) ((ViewPager) browse.findViewById(R.id.viewpager)).getChildAt(0);
        View page = first.getAdapter().getView(0, null, first);
        int rows = ((ViewGroup) page.findViewById(R.id.write_line1)).getChildCount();
        // Character 13 is index 12; with, for example, 10 cells per column, 12 / 10 = 1 picks
        // write_line2 and 12 % 10 = 2 picks its third cell.
        int column = new int[]{R.id.write_line1, R.id.write_line2}[12 / rows];
        ImageView cell = (ImageView) ((ViewGroup) page.findViewById(column)).getChildAt(12 % rows);
        // The cell's image loads after the page is built, so the test waits until it holds a
        // bitmap.
        TestServer.waitFor(() -> cell.getDrawable() instanceof BitmapDrawable);
        // sameAs compares the cell's pixels with the decoded upload, proving the browser shows the
        // image that was sent.
        assertTrue(((BitmapDrawable) cell.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeByteArray(jpg, 0, jpg.length)));
    }

    @Test
    public void theLastCharacterCompletesTheCopyAndANewCopyStarts() throws Exception {
        WriteBookActivity write = open("2", "六字大明咒", "第1个字");
        // Each pass writes the current character and expects the next; five passes move from
        // character 1 to character 6.
        for (int i = 2; i <= 6; i++) {
            writeAndNext(write);
            String expected = "第" + i + "个字";
            TestServer.waitFor(() -> text(write, R.id.index_word_text).equals(expected));
        }
        // Writing the sixth and last character completes the copy instead of moving on.
        writeAndNext(write);
        // The dialog appears after the completing upload returns, so the test polls for a showing
        // HxDialog rather than asserting at once.
        TestServer.waitFor(() -> hxDialog() != null);
        Dialog hx = hxDialog();
        assertEquals("恭喜您，您的第3遍《六字大明咒》抄写已经圆满，是否回向给亲友？",
                ((TextView) hx.findViewById(R.id.tv_title)).getText().toString());
        // The finished copy is record "7", now marked with finish "1".
        assertEquals("1", server.store.find("bookcopies", "7").get("finish").getAsString());
        // the page reloads on a new copy
        TestServer.waitFor(() -> server.store.find("bookcopies", "8") != null && text(write, R.id.index_word_text).equals("第1个字"));
        assertEquals("0%", text(write, R.id.what_bai_text));

        // 回向 shares the finished copy
        hx.findViewById(R.id.sure).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        // closing it instead opens the records of this book
        hx.findViewById(R.id.close).performClick();
        // Closing the dialog opens the records of book "2", the book just finished.
        Intent records = shadowOf(write).getNextStartedActivity();
        assertEquals(BookRecordActivity.class.getName(), records.getComponent().getClassName());
        assertEquals("2", records.getStringExtra("id"));
    }

    @Test
    public void recordsAndBrowsingOpenFromThePage() throws Exception {
        WriteBookActivity write = open("1", "般若波罗蜜多心经", "第13个字");
        write.findViewById(R.id.record_text).performClick();
        // The records screen receives the book id, here "1".
        assertEquals("1", shadowOf(write).getNextStartedActivity().getStringExtra("id"));
        write.findViewById(R.id.scan_text).performClick();
        Intent browse = shadowOf(write).getNextStartedActivity();
        assertEquals(BrowseBookActivity.class.getName(), browse.getComponent().getClassName());
        // Browsing receives the current copy's id, "3", as rid, not the book id.
        assertEquals("3", browse.getStringExtra("rid"));

        // a new copy has nothing to browse yet
        WriteBookActivity fresh = open("2", "六字大明咒", "第1个字");
        fresh.findViewById(R.id.scan_text).performClick();
        // With nothing written yet, browsing is refused with a toast and no activity starts.
        assertEquals("您还未抄写经书", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(fresh).getNextStartedActivity());
    }

    @Test
    public void aBookNotInTheBoxGetsNoPage() throws Exception {
        WriteBookActivity write = build("3", "金刚经四句偈");
        TestServer.waitFor(() -> "您还未添加这部经文".equals(ShadowToast.getTextOfLatestToast()));
        // A book not in the box leaves the position text empty, because no copy loads.
        assertEquals("", text(write, R.id.index_word_text));
        write.findViewById(R.id.scan_text).performClick();                  // nothing to browse
        assertNull(shadowOf(write).getNextStartedActivity());
        writeAndNext(write);                                                // nor a copy to write to
        // Trying to write still leaves 6 copies on the server; no copy is created for this book.
        assertEquals(6, server.store.list("bookcopies").size());
    }

    @Test
    public void aCharacterWhoseSaveFailedIsSentAgain() throws Exception {
        WriteBookActivity write = open("1", "般若波罗蜜多心经", "第13个字");
        server.stop();                                                      // the network goes down
        writeAndNext(write);
        // The upload fails while the server is down, and the page stays on character 13.
        TestServer.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        server = TestServer.start();                                        // and comes back
        TestServer.signIn("13800000001", "123456");
        // The drawing stays on the pad after the failure, so next is still enabled without writing
        // again.
        assertTrue(write.findViewById(R.id.next_word).isEnabled());        // the pad still holds the character
        write.findViewById(R.id.next_word).performClick();
        TestServer.waitFor(() -> text(write, R.id.index_word_text).equals("第14个字"));
        // The resend saves character 13, and the page then moves on to character 14.
        assertEquals(13, server.store.find("bookcopies", "3").get("pos").getAsInt());
    }

    private static WriteBookActivity build(String bookid, String name) {
        // build does not wait for loading; open adds that wait for the tests that need a loaded
        // page.
        Intent intent = new Intent().putExtra("bookid", bookid).putExtra("book_name", name);
        return Robolectric.buildActivity(WriteBookActivity.class, intent).setup().get();
    }

    private static WriteBookActivity open(String bookid, String name, String position) throws InterruptedException {
        WriteBookActivity write = build(bookid, name);
        // The position text is filled in only after the copy loads, so its value marks the page as
        // ready.
        TestServer.waitFor(() -> text(write, R.id.index_word_text).equals(position));
        return write;
    }

    /** Writes a stroke on the pad and taps 下一个字. */
    private static void writeAndNext(WriteBookActivity write) {
        View pad = write.findViewById(R.id.signature_pad);
        // Event times are taken from the current uptime so the stroke's timestamps line up with
        // the clock the view sees.
        long t = SystemClock.uptimeMillis();
        // Press at (40, 40), move to (120, 150) after 20 ms, and release there after 40 ms, which
        // draws a stroke rather than a dot.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 120, 150, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 120, 150, 0));
        write.findViewById(R.id.next_word).performClick();
    }

    private static Dialog hxDialog() {
        // Only an HxDialog that is still showing is returned; null while none is up, so the method
        // can serve as a waitFor condition.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof HxDialog && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    private static String text(WriteBookActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
