/*
 * Exercises the order list and the order detail against the stub server, signed in once in setUp
 * for every test. Row counts leave out footer views, because the list carries a footer whose first
 * child is the load-more control that clickMore taps. The tab tests check that each tab keeps its
 * own rows, even when switching back before the other tab's response arrives. openDetail reaches
 * the detail the way a user does. The last test edits a stored order before the screen loads to
 * check the total price.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.models.ShopOrderEntry;
import com.app.tianqi.zwtj.ui.activities.common.ImageShowActivity;
import com.app.tianqi.zwtj.ui.activities.compass.CompassActivity;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** My orders: two tabs paged apart, the best placement time, the detail with its timeline and photos. */
@RunWith(RobolectricTestRunner.class)
public class ShopOrderActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Signed in here because every test in this class needs a session for the order calls.
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void twoTabsPageApart() throws Exception {
        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        // Tab 0's first load shows ten rows.
        TestServer.waitFor(() -> rows(list) == 10);
        assertEquals("订单号：ZW20250012", row(list, 0, R.id.tv_title));
        // The load-more tap adds two rows after the first ten, so row 0 is unchanged and row 11 is
        // the last of twelve.
        clickMore(list);
        TestServer.waitFor(() -> rows(list) == 12);
        assertEquals("八卦镜", row(list, 0, R.id.tv_name));
        assertEquals("貔貅摆件", row(list, 11, R.id.tv_name));

        ((CustomTablayout) screen.findViewById(R.id.tablayout)).setSelect(1);
        TestServer.waitFor(() -> rows(list) == 3);
        assertEquals("供灯祈福", row(list, 0, R.id.tv_name));
        ((CustomTablayout) screen.findViewById(R.id.tablayout)).setSelect(0);
        // Checked without waiting: returning to tab 0 must show its twelve rows at once, including
        // the second page.
        assertEquals(12, rows(list));
    }

    @Test
    public void aTabKeepsItsRowsWhileTheOtherLoads() throws Exception {
        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        CustomTablayout tabs = (CustomTablayout) screen.findViewById(R.id.tablayout);
        TestServer.waitFor(() -> rows(list) == 10);
        tabs.setSelect(1);
        tabs.setSelect(0); // back before the other tab's rows arrive
        // The condition is already true. After this, tab 0 must still show its own ten rows and
        // not tab 1's three.
        TestServer.waitFor(() -> true);
        assertEquals(10, rows(list));
        tabs.setSelect(1);
        // Tab 1's three rows show without a wait, so the response that arrived while tab 0 was
        // selected was kept for tab 1.
        assertEquals(3, rows(list));
    }

    @Test
    public void bestTimeDialogOpensTheCompassAndARowOpensTheDetail() throws Exception {
        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 10);
        tapPlaceOnRow3(list);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String content = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // The pattern needs four digits and 年, two digits and 月, two digits and 日, then two
        // characters and 日 in full-width brackets. After that come one character and "时 ", then an
        // hour range of the form dd:00-dd:00. (?s) lets .* run across line breaks in the dialog
        // text.
        assertTrue(content, content.contains("麒麟摆件") && content.matches("(?s).*\\d{4}年\\d\\d月\\d\\d日（..日）.时 \\d\\d:00-\\d\\d:00.*"));
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(CompassActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Tapping row 3 starts the detail with type "1" and the row's order bean as a serializable
        // extra, checked through its order number.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals("1", detail.getStringExtra("type"));
        assertEquals("ZW20250009", ((ShopOrderEntry.ContentBean.ListBean) detail.getSerializableExtra("bean")).getOrder_num());
    }

    @Test
    public void goodsDetailShowsAddressTimelineAndPhotos() throws Exception {
        // Row 3 of tab 0 opens a detail of type "1"; its timeline is expected to have four
        // entries.
        ShopOrderDetailActivity detail = openDetail(0, 3, "1");
        ViewGroup timeline = (ViewGroup) detail.findViewById(R.id.jd_lly);
        TestServer.waitFor(() -> timeline.getChildCount() == 4);
        assertEquals("收货人：张明", PersionActivityTest.text(detail, R.id.address_name));
        assertEquals("已发货，顺丰快递", ((TextView) timeline.getChildAt(0).findViewById(R.id.item_title)).getText().toString());

        ((ViewGroup) timeline.getChildAt(1).findViewById(R.id.content_view)).getChildAt(1).performClick();
        // Tapping the second thumbnail of timeline entry 1 opens the photo viewer over two photos.
        // The index text reads 1/2 there and 2/2 once the pager moves to item 1.
        ImageShowActivity photos = (ImageShowActivity) TestServer.next(detail);
        assertEquals("1/2", PersionActivityTest.text(photos, R.id.tv_index));
        ((ViewPager) photos.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("2/2", PersionActivityTest.text(photos, R.id.tv_index));
    }

    @Test
    public void serviceDetailShowsBothPeople() throws Exception {
        // Row 1 of tab 1 opens a detail of type "2". That detail shows the gf_lly block with a
        // person line, and hides the address block.
        ShopOrderDetailActivity detail = openDetail(1, 1, "2");
        TestServer.waitFor(() -> ((ViewGroup) detail.findViewById(R.id.jd_lly)).getChildCount() == 3);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.gf_lly).getVisibility());
        // The name, gender and date-time fields are joined by the full-width space U+3000.
        assertEquals("王芳　女　1991-03-12 10:00", PersionActivityTest.text(detail, R.id.gf_tv2));
        assertEquals(View.GONE, detail.findViewById(R.id.address_lly).getVisibility());
    }

    /** Opens the detail of a row of a tab as a user does, from the orders screen. */
    private static ShopOrderDetailActivity openDetail(int tab, int position, String type) throws Exception {
        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 10);
        ((CustomTablayout) screen.findViewById(R.id.tablayout)).setSelect(tab);
        // Tab 0 has ten rows and tab 1 has three. Waiting on the count makes the click land on a
        // row of the newly selected tab.
        TestServer.waitFor(() -> rows(list) == (tab == 0 ? 10 : 3));
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        // The started activity is cast to the detail type and its "type" extra is checked before
        // it is returned.
        ShopOrderDetailActivity detail = (ShopOrderDetailActivity) TestServer.next(screen);
        assertEquals(type, detail.getIntent().getStringExtra("type"));
        return detail;
    }

    private static void tapPlaceOnRow3(ListView list) throws InterruptedException {
        View row = list.getAdapter().getView(3, null, list);
        // The placement button must be visible on row 3 before it is tapped; the row is built
        // through getView.
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_buzhi).getVisibility());
        row.findViewById(R.id.tv_buzhi).performClick();
        // getLatestDialog is null before any dialog has been shown, hence the null check. The wait
        // ends once the latest dialog has a tv_done button.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_done) != null);
    }

    /**
     * Position rows(list) is the first footer, just past the data rows. For example, with 10 rows
     * it is position 10, and its first child is the control clicked.
     */
    private static void clickMore(ListView list) {
        ((ViewGroup) list.getAdapter().getView(rows(list), null, list)).getChildAt(0).performClick();
    }

    private static int rows(ListView list) {
        // Footers are part of the adapter count, so 11 items with one footer give 10 rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void aFractionalPriceIsTotalledInFull() throws Exception {
        server.store.find("orders", "order_num", "ZW20250012").addProperty("count", "3");
        server.store.find("orders", "order_num", "ZW20250012").addProperty("price", "19.9");
        ShopOrderActivity screen = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list) == 10);
        assertEquals("\uffe559.7", row(list, 0, R.id.tv_price));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ShopOrderDetailActivity detail = (ShopOrderDetailActivity) TestServer.next(screen);
        assertEquals("\uffe559.7", PersionActivityTest.text(detail, R.id.tv_price));
    }
}
