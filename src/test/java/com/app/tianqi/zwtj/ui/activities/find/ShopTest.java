/*
 * Robolectric tests of the shop: category lists, paged product lists, the product page with its
 * web links, and the order form with its checks, coupons, addresses and balance payment. Each test
 * starts a StubServer and stops it afterwards, opens screens through open, and waits with
 * TestServer.waitFor for server data before it asserts on views, toasts, dialogs, started intents
 * and records in server.store. product pages through a product list to its end and taps a named
 * product, orderForm builds on product to reach an order form whose data has loaded, and pickDate
 * confirms whatever the date screen shows. open, text, shown and dialogText are package-visible,
 * and pickDate is public, so that FengShuiTest can reuse them. No account is signed in by default,
 * so each test that needs one calls TestServer.signIn itself.
 */
package com.app.tianqi.zwtj.ui.activities.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.me.ChangeAddressAvtivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.ui.dialogs.LuckShopDialog;
import com.app.tianqi.zwtj.ui.dialogs.PicDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The shop: categories, products, the product page and the order form. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Extras are key/value string pairs, so an odd count would overrun extras[i + 1]. setup()
     * takes the activity through create, start and resume before it is returned.
     */
    static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown dialog of this kind (the load dialog may have come after it). */
    static Dialog shown(Class<? extends Dialog> kind) {
        // Scans every dialog shown so far, not just the latest, and returns the first one of the
        // kind that is still showing, or null if there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (kind.isInstance(dialog) && dialog.isShowing()) {
                return dialog;
            }
        }
        return null;
    }

    static String dialogText(int id) {
        // Reads only the most recent dialog, so call it right after the tap that opens the dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listview);
    }

    private static int rows(Activity activity) {
        // Counts data rows only, because the HeaderViewListAdapter wraps the real adapter.
        return ((HeaderViewListAdapter) list(activity).getAdapter()).getWrappedAdapter().getCount();
    }

    /** The footer of a paged list: "加载更多" (tap to load the next page) or "没有更多了". */
    private static TextView more(Activity activity) {
        ListView list = list(activity);
        // The footer is the last entry of the full adapter, and its label is found by following
        // first children down to a TextView.
        return findText(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
    }

    private static TextView findText(View view) {
        // Descends through first children only, so the label has to sit first at each level. A
        // non-TextView leaf fails the cast.
        return view instanceof TextView ? (TextView) view : findText(((android.view.ViewGroup) view).getChildAt(0));
    }

    /** Opens the products of a type, pages to the end, and taps the product of this name: its page. */
    private static ShopDetailActivity product(String type, String name) throws Exception {
        LuckShopActivity shop = open(LuckShopActivity.class, "type", type);
        TestServer.waitFor(() -> rows(shop) > 0);
        // Keeps loading pages until the footer reports the end.
        while (more(shop).getText().toString().equals("加载更多")) {
            int before = rows(shop);
            more(shop).performClick();
            // Stops waiting when rows grow or the footer flips, so that the last page, which adds
            // nothing, cannot stall the loop.
            TestServer.waitFor(() -> rows(shop) > before || more(shop).getText().toString().equals("没有更多了"));
        }
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list(shop).getAdapter();
        for (int i = 0; i < rows(shop); i++) {
            if (((ShopListEntry.ContentBean.ShoplistBean) adapter.getWrappedAdapter().getItem(i)).getShop_name().equals(name)) {
                // Clicks the row's own shop_line view, not the list item. Every row with this name
                // is clicked, not only the first.
                adapter.getWrappedAdapter().getView(i, null, list(shop)).findViewById(R.id.shop_line).performClick();
            }
        }
        // The screen the click started must be a ShopDetailActivity, or the cast fails.
        return (ShopDetailActivity) TestServer.next(shop);
    }

    /** The order form of a product, once the coupon count and the default address (if any) are in. */
    private static OrderSureActivity orderForm(String type, String name, boolean hasAddress) throws Exception {
        ShopDetailActivity detail = product(type, name);
        detail.findViewById(R.id.quit_buy).performClick();
        OrderSureActivity order = (OrderSureActivity) TestServer.next(detail);
        // desc_name holds the coupon count, so it is non-empty once the coupons have loaded. With
        // hasAddress, the form must also show the default address.
        TestServer.waitFor(() -> !text(order, R.id.desc_name).isEmpty()
                && (!hasAddress || order.findViewById(R.id.address2).getVisibility() == View.VISIBLE));
        // The pause and the idle give any work still queued after the waited-for views time to run
        // before the test taps the form.
        Thread.sleep(200);
        TestServer.idleFor(10);
        return order;
    }

    /** Picks a date on the date screen this one opened (today, as the picker opens). */
    public static String pickDate(Activity from, boolean lunar) throws Exception {
        Activity date = TestServer.next(from);
        if (lunar) {
            date.findViewById(R.id.date_lunar).performClick();
        }
        // The text is read before confirming, so the caller can compare it with the field that the
        // pick fills in.
        String shown = text(date, R.id.date_show);
        date.findViewById(R.id.date_sure).performClick();
        return shown;
    }

    private JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    @Test
    public void categoriesOpenProductsOrTheFengShuiPages() throws Exception {
        // Type 23 lists the two feng-shui categories: row 0 leads to the nine-star page with its
        // catname, and row 1 leads to FscyActivity.
        LuckShopCattypeActivity fengshui = open(LuckShopCattypeActivity.class, "type", "23");
        TestServer.waitFor(() -> rows(fengshui) == 2);
        list(fengshui).performItemClick(null, 0, 0);
        Intent nine = shadowOf(fengshui).getNextStartedActivity();
        assertEquals(NightStarLayoutActivity.class.getName(), nine.getComponent().getClassName());
        assertEquals("九星布局", nine.getStringExtra("catname"));
        list(fengshui).performItemClick(null, 1, 1);
        assertEquals(FscyActivity.class.getName(), shadowOf(fengshui).getNextStartedActivity().getComponent().getClassName());

        LuckShopCattypeActivity mall = open(LuckShopCattypeActivity.class, "type", "12");
        TestServer.waitFor(() -> rows(mall) == 2);
        list(mall).performItemClick(null, 1, 1);
        // In a product category, rows open the product list. Row 1 of type 12 has five products
        // under the title 摆件.
        LuckShopActivity ornaments = (LuckShopActivity) TestServer.next(mall);
        TestServer.waitFor(() -> rows(ornaments) == 5);
        assertEquals("摆件", text(ornaments, R.id.tv_title_center));
    }

    @Test
    public void birthdayHeaderChangedThroughTheDatePickerIsUsedAndKept() throws Exception {
        TestServer.signIn("13800000001", "123456");
        LuckShopCattypeActivity beasts = open(LuckShopCattypeActivity.class, "type", "19");
        TestServer.waitFor(() -> rows(beasts) == 4);
        // The birthday starts blank, and picking a lunar date fills it with a 农历-prefixed text.
        assertEquals("", text(beasts, R.id.birthday));
        beasts.findViewById(R.id.change_birthday).performClick();
        String picked = pickDate(beasts, true);
        assertTrue(picked.startsWith("农历"));
        assertEquals(picked, text(beasts, R.id.birthday));

        list(beasts).performItemClick(null, 1, 1);
        LuckShopActivity shop = (LuckShopActivity) TestServer.next(beasts);
        // A lunar pick travels on as birthdayType "2" and shows in the shop's dialog.
        assertEquals("2", shop.getIntent().getStringExtra("birthdayType"));
        assertEquals(picked, ((TextView) shown(LuckShopDialog.class).findViewById(R.id.birthday)).getText().toString());
        TestServer.waitFor(() -> rows(shop) == 2);
        // the recommended 符坠 is the one of the element of the picked year
        assertTrue(text(shop, R.id.spec_desc).contains("五行属" + "木木火火土土金金水水".charAt(Math.floorMod(
                Integer.parseInt(picked.substring(3, 7)) - 4, 10))));

        LuckShopCattypeActivity again = open(LuckShopCattypeActivity.class, "type", "19");
        // A newly opened category screen shows the picked birthday again, so the pick is kept
        // beyond the screen that made it.
        assertEquals(picked, text(again, R.id.birthday));
        open(LuckShopActivity.class, "type", "24");
        TestServer.waitFor(() -> shown(PicDialog.class) != null);
        // Type 24 shows a picture dialog that starts with the kept birthday followed by its
        // element line.
        assertTrue(((TextView) shown(PicDialog.class).findViewById(R.id.birth_txt)).getText().toString().startsWith(picked + "\n五行属"));
    }

    @Test
    public void productsPageToTheEndAndTheRecommendedItemOpensItsPage() throws Exception {
        LuckShopActivity shop;
        synchronized (server.store) { // the first page has not arrived: the image opens nothing
            // Opening and tapping while holding the store's lock keeps the tap ahead of the first
            // page, so the image has no product to open yet.
            shop = open(LuckShopActivity.class, "type", "11");
            shop.findViewById(R.id.imageview).performClick();
        }
        assertNull(shadowOf(shop).getNextStartedActivity());
        // The first page brings 6 rows and the next brings 2. A third load adds none and only
        // switches the footer to its end text.
        TestServer.waitFor(() -> rows(shop) == 6);
        assertEquals("平安符", text(shop, R.id.shop_name));
        assertEquals("150人购买", text(shop, R.id.buy_num));
        more(shop).performClick();
        TestServer.waitFor(() -> rows(shop) == 8);
        more(shop).performClick();
        TestServer.waitFor(() -> more(shop).getText().toString().equals("没有更多了"));
        assertEquals(8, rows(shop));

        // Once loaded, the top image opens the recommended product's page, with its price and web
        // detail for id 111.
        shop.findViewById(R.id.imageview).performClick();
        ShopDetailActivity detail = (ShopDetailActivity) TestServer.next(shop);
        assertEquals("平安符", text(detail, R.id.tv_title_center));
        assertEquals("30", text(detail, R.id.price));
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("productdetail.html?id=111"));

        open(LuckShopActivity.class, "type", "17");
        // Type 17 shows its picture dialog as soon as the screen opens, with no wait.
        assertTrue(shown(PicDialog.class) != null);
    }

    @Test
    public void nineStarsTickEveryShopAgainWhenSigningInReloadsThem() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NightStarLayoutActivity.class)
                .putExtra("type", "23").putExtra("id", "18").putExtra("catname", "九星布局");
        ActivityController<NightStarLayoutActivity> page = Robolectric.buildActivity(NightStarLayoutActivity.class, intent).setup();
        ListView list = (ListView) page.get().findViewById(R.id.night_star_listview);
        TestServer.waitFor(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 9);
        View shops = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView total = (TextView) shops.findViewById(R.id.price_total_text);
        // Every shop starts ticked, so select-all unticks them all and the total drops to 0.
        shops.findViewById(R.id.choose_all_line).performClick();
        assertEquals("合计：￥0", total.getText().toString());
        // Signing in between pause and resume makes the page reload, which must tick everything
        // again and restore 650.
        page.pause();
        TestServer.signIn("13800000001", "123456");
        page.resume();
        TestServer.waitFor(() -> total.getText().toString().equals("合计：￥650"));
        shops.findViewById(R.id.choose_all_line).performClick(); // all ticked again, so this unticks them
        assertEquals("合计：￥0", total.getText().toString());
    }

    @Test
    public void productPageSharesChecksStockAndFollowsThePageLinks() throws Exception {
        // 镇宅符 is expected to be out of stock, which the second buy tap shows.
        ShopDetailActivity detail = product("11", "镇宅符");
        detail.findViewById(R.id.quit_buy).performClick();
        // Not signed in: buying only shows a toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        TestServer.signIn("13800000001", "123456");
        detail.findViewById(R.id.quit_buy).performClick();
        assertEquals("该商品数量不足", ShadowToast.getTextOfLatestToast());
        // Signed in, the stock check still stops the purchase, and no screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());

        detail.findViewById(R.id.iv_title_right1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);

        WebView page = (WebView) detail.findViewById(R.id.webview);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zwtj://shop?status=104&id=7");
        Intent master = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), master.getComponent().getClassName());
        assertTrue(master.getStringExtra("url").endsWith("shopdaozhang.html?id=7"));
        String secure = Config.Url.UrlH5ShopDaoGuan.replace("http://", "https://");
        // An https page link is loaded in the same web view instead of starting a screen.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, secure);
        assertEquals(secure, shadowOf(page).getLastLoadedUrl());
        // status 102 closes the product page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "zwtj://shop?status=102");
        assertTrue(detail.isFinishing());
    }

    @Test
    public void chartOrderIsCheckedCountedAndPaidFromTheBalance() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The form comes with the user's default address already filled in, and 暂无可用 means no
        // usable coupon.
        OrderSureActivity order = orderForm("11", "平安符", true);
        assertEquals("张明", text(order, R.id.user_name));
        assertEquals("暂无可用", text(order, R.id.desc_name));
        order.findViewById(R.id.create_order).performClick();
        // The checks run in order: name, then birth date, then agreement. Each failing check stops
        // at its own toast.
        assertEquals("请输入缘主姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) order.findViewById(R.id.name_edit)).setText("王五");
        ((TextView) order.findViewById(R.id.phone_edit)).setText("13900000000");
        order.findViewById(R.id.create_order).performClick();
        assertEquals("请输入您的生辰", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.birth_edit).performClick();
        assertEquals(pickDate(order, false), text(order, R.id.birth_edit));
        // This first tap clears the agreement, which is ticked by default, so the next attempt
        // fails on the agreement. The second tap restores it.
        order.findViewById(R.id.agree_line).performClick();
        order.findViewById(R.id.create_order).performClick();
        assertEquals("请同意服务协议", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.agree_line).performClick();
        // Choosing the girl option is stored on the order as sex "2".
        order.findViewById(R.id.sex_girl_line).performClick();

        order.findViewById(R.id.add).performClick();
        order.findViewById(R.id.add).performClick();
        // Two taps on add raise the quantity from 1 to 3, and 3 × 30 gives 90.
        assertEquals("90", text(order, R.id.total_price));
        order.findViewById(R.id.create_order).performClick();
        assertEquals("您确定花费90天玉完成购买吗？", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The presence of ll_dialog_back marks the result dialog, which appears once the server
        // has taken the order.
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_back) != null);
        assertEquals("110", user("1").get("coin").getAsString());
        // The server takes the coin payment from the user and reduces product 111's stock.
        assertEquals("153", server.store.find("shops", "111").get("sur_num").getAsString());
        assertEquals("2", server.store.find("orders", "name", "王五").get("sex").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        Intent orders = shadowOf(order).getNextStartedActivity();
        assertEquals(ShopOrderActivity.class.getName(), orders.getComponent().getClassName());
        // Confirming the result dialog opens the shop orders screen on its tab at index 1.
        assertEquals(1, orders.getIntExtra("index", 0));

        OrderSureActivity dear = orderForm("11", "护身符", true);
        ((TextView) dear.findViewById(R.id.name_edit)).setText("王五");
        ((TextView) dear.findViewById(R.id.phone_edit)).setText("13900000000");
        dear.findViewById(R.id.birth_edit).performClick();
        pickDate(dear, false);
        dear.findViewById(R.id.create_order).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // A dearer product costs more than the 110 left, so the server refuses it and the balance
        // stays the same.
        TestServer.waitFor(() -> "天玉余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("110", user("1").get("coin").getAsString());
    }

    @Test
    public void goodsOrderTakesACouponPricedByTheServerAndGoesToThePayChooser() throws Exception {
        TestServer.signIn("13800000001", "123456");
        OrderSureActivity order = orderForm("12", "黑曜石手串", true);
        // Goods orders show the user's two usable coupons.
        assertEquals("2张", text(order, R.id.desc_name));
        order.findViewById(R.id.choose_card_line).performClick();
        Activity cards = TestServer.next(order);
        ListView cardList = (ListView) cards.findViewById(R.id.my_card_listview);
        TestServer.waitFor(() -> cardList.getAdapter().getCount() == 4);
        // Row 2 is a coupon that cannot be chosen, so the card screen stays open. Row 0 sets a
        // result.
        cardList.performItemClick(null, 2, 2);
        assertTrue(!cards.isFinishing());
        cardList.performItemClick(null, 0, 0);
        // Robolectric does not pass results back by itself, so the card screen's result is handed
        // to the order form here.
        shadowOf(order).receiveResult(cards.getIntent(), shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
        // The server prices the coupon at 33.6, and 168 − 33.6 gives 134.4.
        TestServer.waitFor(() -> text(order, R.id.price_name).equals("-33.6"));
        assertEquals("￥134.4", text(order, R.id.total_price));

        order.findViewById(R.id.create_order).performClick();
        // A goods order is charged in yuan, not in 天玉, and goes to the pay chooser instead of
        // being paid from the balance.
        assertEquals("您确定花费134.4元完成购买吗？", dialogText(R.id.tv_content));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = shadowOf(order).getNextStartedActivity();
        assertEquals(ChoosePayWayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("134.4", pay.getStringExtra("totalPrice"));
        JsonObject placed = server.store.find("orders", "order_num", pay.getStringExtra("orderNum"));
        // The order is stored at the discounted total, is still unpaid, and coupon 1 is marked
        // with status "2".
        assertEquals("134.4", placed.get("total").getAsString());
        assertEquals("0", placed.get("paid").getAsString());
        assertEquals("2", server.store.find("coupons", "1").get("status").getAsString());
    }

    @Test
    public void addressIsAddedAndPickedWhenThereIsNoDefault() throws Exception {
        TestServer.signIn("13800000002", "654321");
        OrderSureActivity order = orderForm("12", "五帝钱", false);
        // This account has no default address, so the empty-address view shows and creating the
        // order is refused.
        assertEquals(View.VISIBLE, order.findViewById(R.id.address1).getVisibility());
        order.findViewById(R.id.create_order).performClick();
        assertEquals("请填写收获地址", ShadowToast.getTextOfLatestToast());

        order.findViewById(R.id.add_address_line).performClick();
        ChangeAddressAvtivity addresses = (ChangeAddressAvtivity) TestServer.next(order);
        // The address book starts empty, and saving without a name is refused.
        TestServer.waitFor(() -> addresses.findViewById(R.id.address_empty).getVisibility() == View.VISIBLE);
        addresses.findViewById(R.id.address_save).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) addresses.findViewById(R.id.address_name_edit)).setText("李华");
        ((TextView) addresses.findViewById(R.id.address_phone_edit)).setText("13800000002");
        ((TextView) addresses.findViewById(R.id.address_detail_edit)).setText("广州市天河区体育西路1号");
        addresses.findViewById(R.id.address_save).performClick();
        ListView list = (ListView) addresses.findViewById(R.id.address_listview);
        // Saving adds the address to the list. Tapping it sets the result that is then passed back
        // to the form by hand.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        shadowOf(order).receiveResult(addresses.getIntent(), shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        assertEquals("广州市天河区体育西路1号", text(order, R.id.address_text));
        // The server makes the first saved address the default.
        assertEquals("1", server.store.find("addresses", "address", "广州市天河区体育西路1号").get("is_default").getAsString());

        order.findViewById(R.id.check_agree).performClick();
        // Tapping the agreement opens its terms page in the web view screen.
        assertTrue(shadowOf(order).getNextStartedActivity().getStringExtra("url").endsWith("xieyi.html"));
    }
}
