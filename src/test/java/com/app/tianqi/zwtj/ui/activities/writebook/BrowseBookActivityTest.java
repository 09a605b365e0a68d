/*
 * Tests BrowseBookActivity, which pages a copy's written characters in a ViewPager with one dot
 * per page. Each page is a GridView whose cells hold columns of characters; the tests check the
 * dots, the column sizes on a dense screen, the title-bar menu's share and clear actions, and that
 * another user's copy is refused. The open helper waits until the pager has an adapter, which is
 * set only after the copy loads; menu opens the popup and returns its content view for the tests
 * to click.
 */
package com.app.tianqi.zwtj.ui.activities.writebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BrowseBookActivityTest {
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
    public void aCopyIsPagedThroughWithItsDots() throws Exception {
        BrowseBookActivity browse = open("1");
        ViewPager pager = (ViewPager) browse.findViewById(R.id.viewpager);
        LinearLayout points = (LinearLayout) browse.findViewById(R.id.points);
        // A copy that is long enough spreads over several pages, and each page gets exactly one
        // dot.
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        assertEquals(pages, points.getChildCount());
        GridView first = (GridView) pager.getChildAt(0);  // page 0, the one shown
        View page = first.getAdapter().getView(0, null, first);
        // The first cell carries the heading: the book name and the copy's date.
        assertEquals("般若波罗蜜多心经，2026年11月28日", ((TextView) page.findViewById(R.id.name1)).getText().toString());
        assertEquals(View.VISIBLE, ((ViewGroup) page.findViewById(R.id.write_line1)).getChildAt(0).getVisibility());

        // Moving to page 1 without animation updates the dots at once: dot 1 turns to write_point1
        // and dot 0 back to write_point2.
        pager.setCurrentItem(1, false);
        assertEquals(R.drawable.write_point1, shadowOf(((ImageView) points.getChildAt(1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.write_point2, shadowOf(((ImageView) points.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void onADenseScreenTheEightColumnsSpanTheScreenLessItsMargins() throws Exception {
        BrowseBookActivity browse = open("1");
        GridView first = (GridView) ((ViewPager) browse.findViewById(R.id.viewpager)).getChildAt(0);
        ViewGroup cells = (ViewGroup) first.getAdapter().getView(0, null, first).findViewById(R.id.write_line1);
        DisplayMetrics screen = browse.getResources().getDisplayMetrics();
        // The expected column width is the screen width minus 23 dp, split into 8 columns; for
        // example, a 1080 px screen at density 3 gives (1080 - 69) / 8 = 126 px.
        int column = (screen.widthPixels - Math.round(23 * screen.density)) / 8;  // less 16dp and 7dp
        assertEquals(column, cells.getLayoutParams().width);
        // Each column holds as many cells as fit into the screen height minus 190 dp; with a 1920
        // px height that is (1920 - 570) / 126 = 10 cells.
        assertEquals((screen.heightPixels - Math.round(190 * screen.density)) / column, cells.getChildCount());
    }

    @Test
    public void theMenuSharesTheCopy() throws Exception {
        BrowseBookActivity browse = open("3");
        menu(browse).findViewById(R.id.share_line).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void clearingTheProgressRestartsTheCopyOnTheWritingPage() throws Exception {
        Intent intent = new Intent().putExtra("bookid", "1").putExtra("book_name", "般若波罗蜜多心经");
        WriteBookActivity write = Robolectric.buildActivity(WriteBookActivity.class, intent).setup().get();
        TextView position = (TextView) write.findViewById(R.id.index_word_text);
        // Copy "3" of book "1" is at character 13 when the writing page opens.
        TestServer.waitFor(() -> position.getText().toString().equals("第13个字"));
        write.findViewById(R.id.scan_text).performClick();
        // TestServer.next returns the activity the writing page started, so browsing begins from
        // the same copy the writing page holds.
        BrowseBookActivity browse = (BrowseBookActivity) TestServer.next(write);
        TestServer.waitFor(() -> ((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter() != null);

        menu(browse).findViewById(R.id.clear_line).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // Confirming the clear finishes the browser, and the writing page goes back to character
        // 1.
        TestServer.waitFor(() -> browse.isFinishing() && position.getText().toString().equals("第1个字"));
        assertNull(server.store.find("bookcopies", "3"));
        // After clearing, copy "3" is deleted and store record "7" holds position 0.
        assertEquals("0", server.store.find("bookcopies", "7").get("pos").getAsString());
    }

    @Test
    public void anotherUsersCopyIsRefused() throws Exception {
        // Rid "6" is a copy that belongs to a different user.
        Intent intent = new Intent().putExtra("rid", "6").putExtra("book_name", "金刚经四句偈");
        BrowseBookActivity browse = Robolectric.buildActivity(BrowseBookActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "抄经记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves no dialog showing and the pager without an adapter, so no pages are
        // built.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter());
    }

    private static BrowseBookActivity open(String rid) throws InterruptedException {
        // The book name is the same for every copy opened this way; only rid selects the copy.
        Intent intent = new Intent().putExtra("rid", rid).putExtra("book_name", "般若波罗蜜多心经");
        BrowseBookActivity browse = Robolectric.buildActivity(BrowseBookActivity.class, intent).setup().get();
        TestServer.waitFor(() -> ((ViewPager) browse.findViewById(R.id.viewpager)).getAdapter() != null);
        return browse;
    }

    /** Opens the title bar's menu. */
    private static View menu(BrowseBookActivity browse) {
        browse.findViewById(R.id.iv_title_right1).performClick();
        // Robolectric's application shadow keeps the most recent popup window, which is the menu
        // the title-bar click just opened.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        return window.getContentView();
    }
}
