/*
 * Robolectric tests that drive the feng-shui, nine-star and activity-list screens against a
 * StubServer that is started before each test, with the first test account signed in, and stopped
 * after it. Each test waits with TestServer.waitFor until the list rows have arrived, reads the
 * footer or a row through item, taps ticks and buttons, and checks the totals shown. The two
 * ordering tests then pass to orderTogether, which checks the combination screen's ids, total and
 * row count and returns the pay-chooser intent it started. The open and text helpers come from
 * ShopTest.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import static com.app.tianqi.zwtj.ui.activities.find.ShopTest.open;
import static com.app.tianqi.zwtj.ui.activities.find.ShopTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.models.NightStarEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.Set;

import stubserver.StubServer;

/** The feng-shui and nine-star pages, their combination order, and the activities list. */
@RunWith(RobolectricTestRunner.class)
public class FengShuiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        // Every test here starts signed in as this account, and the VIP test signs in a second
        // account on top of it.
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A header, row or footer of a list, as the list shows it. */
    private static View item(ListView list, int position) {
        // Negative positions count back from the end of the full adapter, headers and footers
        // included: with 6 entries, -1 becomes 5, the footer. A null convertView makes the adapter
        // build a fresh view that is not attached to the list.
        return list.getAdapter().getView(position >= 0 ? position : list.getAdapter().getCount() + position, null, list);
    }

    private static String textIn(View view, int id) {
        // The id must name a TextView inside view, or the cast or the null lookup fails the test.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Orders the shops together and returns the pay chooser it opened. */
    private static Intent orderTogether(Activity from, String ids, String total) throws Exception {
        // The combination screen must carry the ordered shop ids as one comma-joined id extra.
        Activity combination = TestServer.next(from);
        assertEquals(ids, combination.getIntent().getStringExtra("id"));
        // Waits on both the total, which uses the fullwidth ￥ sign, and the user name, so the
        // screen's data has arrived before the order is placed.
        TestServer.waitFor(() -> text(combination, R.id.total_price).equals("￥" + total) && !text(combination, R.id.user_name).isEmpty());
        // One combination row per id: "124,126,127" splits into 3.
        assertEquals(ids.split(",").length, ((ListView) combination.findViewById(R.id.combination_listview)).getAdapter().getCount());
        combination.findViewById(R.id.create_order).performClick();
        // Peeking leaves the intent queued, so the getNextStartedActivity call below still returns
        // it.
        TestServer.waitFor(() -> shadowOf(combination).peekNextStartedActivity() != null);
        Intent pay = shadowOf(combination).getNextStartedActivity();
        assertEquals(ChoosePayWayActivity.class.getName(), pay.getComponent().getClassName());
        // The pay chooser receives the bare number, without the currency sign.
        assertEquals(total, pay.getStringExtra("totalPrice"));
        return pay;
    }

    @Test
    public void fengShuiTicksTotalAndOrderTheTickedTogether() throws Exception {
        FscyActivity page = open(FscyActivity.class, "type", "23", "id", "19", "catname", "风水测运");
        ListView list = (ListView) page.findViewById(R.id.listview);
        // The wrapped adapter counts only the four rows and leaves out header and footer views.
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
        View shops = item(list, -1);
        // Everything starts ticked, so the footer sums to 522.
        assertTrue(textIn(shops, R.id.foot_shop_tv_last).endsWith("合计：¥522"));
        ((ViewGroup) shops.findViewById(R.id.shop_lly1)).getChildAt(0).findViewById(R.id.foot_check_iv).performClick();
        // Unticking the first recommended shop takes 268 off the sum, which leaves 254.
        assertTrue(textIn(shops, R.id.foot_shop_tv_last).endsWith("合计：¥254"));
        shops.findViewById(R.id.tv_done).performClick();
        // Only the three shops that are still ticked are ordered, and the single order lists all
        // three names.
        Intent pay = orderTogether(page, "124,126,127", "254");
        JsonObject order = server.store.find("orders", "order_num", pay.getStringExtra("orderNum"));
        assertEquals("五帝钱、八卦镜、文昌塔", order.get("shop_name").getAsString());
        assertEquals("北京市朝阳区建国路88号", order.get("address").getAsString());

        // Two taps on the last tick are expected to leave nothing ticked, so done only shows the
        // toast below.
        shops.findViewById(R.id.foot_check_iv_last).performClick();
        shops.findViewById(R.id.foot_check_iv_last).performClick();
        shops.findViewById(R.id.tv_done).performClick();
        assertEquals("请选择推荐商品", ShadowToast.getTextOfLatestToast());

        // a recommended item of a row opens its page, and it can be bought from there
        ((ViewGroup) item(list, 1).findViewById(R.id.shop_lly)).getChildAt(0).performClick();
        // Tapping a row's first recommended item opens that product's page.
        Activity detail = TestServer.next(page);
        assertEquals("貔貅摆件", text(detail, R.id.tv_title_center));
        detail.findViewById(R.id.quit_buy).performClick();
        // Buying from the product page leads to the single-item order form, not to the combination
        // screen.
        assertEquals(OrderSureActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aVipsFengShuiTotalIsWhatTheOrderCharges() throws Exception {
        TestServer.signIn("13800000002", "654321");
        FscyActivity page = open(FscyActivity.class, "type", "23", "id", "19", "catname", "风水测运");
        ListView list = (ListView) page.findViewById(R.id.listview);
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
        View shops = item(list, -1);
        // The greedy .* with (?s) strips everything up to the last ¥, across line breaks, so
        // "…合计：¥480" yields "480".
        String total = textIn(shops, R.id.foot_shop_tv_last).replaceAll("(?s).*¥", "");
        shops.findViewById(R.id.tv_done).performClick();
        Activity combination = TestServer.next(page);
        ListView ordered = (ListView) combination.findViewById(R.id.combination_listview);
        // All four rows are expected because nothing was unticked. The VIP total read from the
        // list must then equal what the combination screen charges.
        TestServer.waitFor(() -> ordered.getAdapter() != null && ordered.getAdapter().getCount() == 4);
        assertEquals("￥" + total, text(combination, R.id.total_price));
    }

    @Test
    public void nineStarsShowThisYearsGridAndOrderTheTickedShops() throws Exception {
        NightStarLayoutActivity page = open(NightStarLayoutActivity.class, "type", "23", "id", "18", "catname", "九星布局");
        ListView list = (ListView) page.findViewById(R.id.night_star_listview);
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 9);
        // Position 1 of the full adapter is the year's grid row.
        View grid = item(list, 1);
        assertEquals("中宫", textIn(grid, R.id.night_area5));
        Set<String> stars = new HashSet<>();
        for (int id : new int[]{R.id.night_star1, R.id.night_star2, R.id.night_star3, R.id.night_star4, R.id.night_star5,
                R.id.night_star6, R.id.night_star7, R.id.night_star8, R.id.night_star9}) {
            stars.add(textIn(grid, id));
        }
        // A set of nine means no star name repeats across the nine cells.
        assertEquals(9, stars.size());
        View shops = item(list, -1);
        assertEquals("合计：￥650", textIn(shops, R.id.price_total_text));

        ListView shopList = (ListView) shops.findViewById(R.id.night_shop_listview);
        // Read before the tap so that its price can be taken off the total.
        NightStarEntry.ContentBean.ShoplistBean first = (NightStarEntry.ContentBean.ShoplistBean) shopList.getAdapter().getItem(0);
        item(shopList, 0).findViewById(R.id.choose_line).performClick();
        // For example, a first shop priced 120 would leave a total of 530.
        int total = 650 - Integer.parseInt(first.getPrice());
        assertEquals("合计：￥" + total, textIn(shops, R.id.price_total_text));
        shops.findViewById(R.id.sure_ples_buy).performClick();
        StringBuilder ids = new StringBuilder();
        // Starting at 1 skips the unticked first shop. The comma goes before every id except the
        // first, giving "a,b,c".
        for (int i = 1; i < shopList.getAdapter().getCount(); i++) {
            ids.append(i > 1 ? "," : "").append(((NightStarEntry.ContentBean.ShoplistBean) shopList.getAdapter().getItem(i)).getId());
        }
        orderTogether(page, ids.toString(), String.valueOf(total));
    }

    @Test
    public void activitiesOpenByTypeAndId() throws Exception {
        ActiveListActivity page = open(ActiveListActivity.class);
        ListView list = (ListView) page.findViewById(R.id.active_listview);
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 4);
        // Each tap passes the row as both position and id. Rows 0 to 3 lead to recharge, page type
        // 1, a campaign web page and the external browser.
        list.performItemClick(null, 0, 0);
        assertEquals(RechargeActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        list.performItemClick(null, 1, 1);
        assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("mPageType", 0));
        list.performItemClick(null, 2, 2);
        Intent campaign = shadowOf(page).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), campaign.getComponent().getClassName());
        assertTrue(campaign.getStringExtra("rightUrl").endsWith("actshare.html?id=5"));
        // Only the session id varies between sign-ins, so \w+ matches it and the rest of the URL
        // must match exactly.
        assertTrue(campaign.getStringExtra("url").matches(".*newyear\\.html\\?uid=1&sessionid=\\w+&status=2&end_time=2020-02-20&start_time=2020-01-20"));
        list.performItemClick(null, 3, 3);
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The last row leaves the app: an ACTION_VIEW intent for the server's goods page.
        assertEquals(server.getRoot() + "h5/goodsfest.html", browser.getDataString());
    }
}
