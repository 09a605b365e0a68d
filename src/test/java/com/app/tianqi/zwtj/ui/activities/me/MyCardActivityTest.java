/*
 * Drives the coupon screen under Robolectric against a stub server that each test starts and
 * stops, signed in as one account, and reads the list again after each tab change. Row texts are
 * read by building each row through the adapter, so the checks do not depend on which rows are
 * laid out on screen.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** My coupons: unused, used and expired, each from its tab. */
@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {
    /**
     * One stub server per test, started in setUp and stopped in tearDown, so coupon data from one
     * test never carries into the next.
     */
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
    public void threeTabsShowUnusedUsedAndExpiredCoupons() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MyCardActivity screen = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.my_card_listview);
        // The first tab is shown on launch, and its four rows must be in before any row text is
        // read.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("开运商城8折券", card(list, 0, R.id.card_name));
        assertEquals("8.0", card(list, 0, R.id.price));
        assertEquals("订单满200元可用", card(list, 1, R.id.full_price_use));

        CustomTablayout tabs = (CustomTablayout) screen.findViewById(R.id.tablayout);
        // Tab index 2 loads two rows and tab index 1 loads one, and each wait below keys on that
        // count.
        tabs.setSelect(2);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("新人9折券", card(list, 0, R.id.card_name));
        assertEquals("2020-06-30", card(list, 0, R.id.card_date));

        tabs.setSelect(1);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("10元现金券", card(list, 0, R.id.card_name));
    }

    /**
     * Builds a fresh view for the position through getView with no recycled view, then reads the
     * TextView with this id inside it.
     */
    private static String card(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }
}
