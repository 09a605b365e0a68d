/*
 * Covers the fate-point area: the hub, the store and item exchange, the monthly bill, the friend
 * list with its letter sidebar, invite rewards and exchange orders, against a stub server. Lists
 * are read through row(), which scrolls a position into view and returns the laid-out child, so
 * the checks see what the list actually shows. In the store list, row 1 holds the tabs and items
 * start at position 2. Balances are checked both on screen and in the server's "users" store
 * through user(). Several tests follow a chain of screens with TestServer.next, each call taking
 * the screen the previous tap started.
 */
package com.app.tianqi.zwtj.ui.activities.me.sharemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.ImageShowActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.LuckShopCattypeActivity;
import com.app.tianqi.zwtj.ui.activities.find.OrderSureActivity;
import com.app.tianqi.zwtj.ui.activities.find.ShopTest;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.app.tianqi.zwtj.ui.activities.me.InviteFriendActivity;
import com.app.tianqi.zwtj.ui.activities.me.MyCardActivity;
import com.app.tianqi.zwtj.ui.widgets.CustomTablayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareMoneyTest {
    /**
     * One stub server per test, started in setUp and stopped in tearDown.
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
    public void hubShowsBalanceAndInvitesAndOpensItsEntries() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareMoneyActivity hub = Robolectric.buildActivity(ShareMoneyActivity.class).setup().get();
        // tv_title shows the balance, 120 for this account, and its arrival marks the hub as
        // loaded.
        TestServer.waitFor(() -> text(hub, R.id.tv_title).equals("120"));
        assertEquals("您已经成功邀请了11位好友", text(hub, R.id.tv_content));

        // Each pair is a visible label and the screen it should start.
        Object[][] entries = {{"灵豆商城", ShareStoreActivity.class}, {"账单明细", ShareBillActivity.class},
                {"邀请奖励", InviteFriendActivity.class}, {"我的好友", ShareFriendActivity.class},
                {"灵豆好物", LuckShopCattypeActivity.class}};
        for (Object[] entry : entries) {
            // withText searches the whole window for a TextView whose text equals the label
            // exactly. The next started intent must name the paired class.
            withText(hub.getWindow().getDecorView(), (String) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        }
        withText(hub.getWindow().getDecorView(), "邀请好友").performClick();
        Intent share = shadowOf(hub).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), share.getComponent().getClassName());
        // The share link must start with the configured share URL and carry uid=1, the id that
        // user("1") reads below for this account.
        assertTrue(share.getStringExtra("url").startsWith(Config.Url.UrlH5_Share));
        assertTrue(share.getStringExtra("url").contains("uid=1"));
        hub.findViewById(R.id.iv_title_right1).performClick();
        // The right title button opens the rules page with its title and the configured rules URL.
        Intent rules = shadowOf(hub).getNextStartedActivity();
        assertEquals("规则说明", rules.getStringExtra("title"));
        assertEquals(Config.Url.UrlH5Desearn, rules.getStringExtra("url"));
    }

    @Test
    public void signedOutHubShowsTheSignInMessage() throws Exception {
        ShareMoneyActivity hub = Robolectric.buildActivity(ShareMoneyActivity.class).setup().get();
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // Signed out, the balance stays "0" after the sign-in toast.
        assertEquals("0", text(hub, R.id.tv_title));
    }

    @Test
    public void storeListsCouponsThenGoodsByTab() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareStoreActivity store = openStore();
        ListView list = (ListView) store.findViewById(R.id.listview);
        assertEquals("120", text(store, R.id.tv_title));
        // Two rows before the items leave four coupons on the first tab, at positions 2 to 5.
        assertEquals(4, list.getCount() - 2);
        assertTrue(texts(row(list, 2)).contains("8.0折代金券"));
        assertTrue(texts(row(list, 3)).contains("订单满200元可用"));

        // The goods tab shows five items, the first being "开光貔貅手链".
        selectTab(list, 1);
        assertEquals(5, list.getCount() - 2);
        assertTrue(texts(row(list, 2)).contains("开光貔貅手链"));
        store.findViewById(R.id.tv_title_right1).performClick();
        assertEquals(ShareOrderActivity.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void exchangingACouponSpendsFateAndLeadsToMyCoupons() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareStoreActivity store = openStore();
        // Position 3 is the coupon that the dialog below names "20元开运商城满减券", costing 80.
        FateShopDetailActivity detail = openItem(store, 3);
        assertEquals("兑换后30天内有效", text(detail, R.id.have_time));

        detail.findViewById(R.id.exchange).performClick();
        assertEquals("确定花费80灵豆兑换“20元开运商城满减券”？", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_content)));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The detail starting its next screen marks the exchange as done, so the server-side
        // checks can follow.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        // 120 − 80 = 40 is left in the stored balance, and a coupon named "开运商城满减券" is stored for
        // uid 1.
        assertEquals("40", user("1").get("fate").getAsString());
        JsonObject coupon = server.store.find("coupons", "name", "开运商城满减券");
        assertEquals("1", coupon.get("uid").getAsString());
        assertTrue(detail.isFinishing());
        // The store screen, still open underneath, must update its own balance to 40.
        TestServer.waitFor(() -> text(store, R.id.tv_title).equals("40"));

        Activity success = TestServer.next(detail);
        assertEquals("成功兑换“20元代金券”！", text(success, R.id.success_tv1));
        assertEquals("订单满200元可用", text(success, R.id.full_price_use));
        success.findViewById(R.id.check_detail).performClick();
        assertEquals(MyCardActivity.class.getName(), shadowOf(success).getNextStartedActivity().getComponent().getClassName());

        ShareBillActivity bill = Robolectric.buildActivity(ShareBillActivity.class).setup().get();
        ListView rows = (ListView) bill.findViewById(R.id.listview);
        TestServer.waitFor(() -> text(bill, R.id.tv_title).equals("40"));
        // After tapping share_jian_lly, row 2 of the bill must be this exchange with −80.
        bill.findViewById(R.id.share_jian_lly).performClick();
        TestServer.waitFor(() -> rows.getCount() > 2 && texts(row(rows, 2)).contains("兑换“开运商城满减券”"));
        assertTrue(texts(row(rows, 2)).contains("-80"));
    }

    @Test
    public void tooFewFateShowsTheServersMessageAndKeepsTheBalance() throws Exception {
        TestServer.signIn("13800000001", "123456");
        FateShopDetailActivity detail = openItem(openStore(), 4);
        detail.findViewById(R.id.exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // The toast text comes from the server response. No screen is started, the stored balance
        // stays 120 and no coupon with coupon_id 3 is stored.
        TestServer.waitFor(() -> "灵豆不足，还差30灵豆".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("120", user("1").get("fate").getAsString());
        assertNull(server.store.find("coupons", "coupon_id", "3"));
    }

    @Test
    public void orderFormGoodsAreExchangedIntoAnExchangeOrderOrSayThereAreTooFew() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareStoreActivity store = openStore();
        selectTab((ListView) store.findViewById(R.id.listview), 1);
        OrderSureActivity form = exchangeForm(store);
        // The form totals 100. Confirming leaves 120 − 100 = 20.
        assertEquals("100", text(form, R.id.total_price));
        // The dialog was opened by the create_order tap in exchangeForm, and its done button
        // confirms the exchange.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
        assertEquals("20", user("1").get("fate").getAsString());

        Activity success = TestServer.next(form);
        success.findViewById(R.id.check_detail).performClick();
        Activity orders = TestServer.next(success);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getCount() == 3);
        assertTrue(texts(row(list, 0)).contains("开光貔貅手链"));
        // The exchange order's detail shows the address and the person entered on the form.
        Activity order = openRow(orders, list, 0);
        TestServer.waitFor(() -> order.findViewById(R.id.address_lly).getVisibility() == View.VISIBLE);
        assertEquals("北京市朝阳区建国路88号", text(order, R.id.address_content));
        assertTrue(text(order, R.id.gf_tv1).startsWith("王五"));

        // A second exchange of the same goods with 20 left must fail: 100 − 20 = 80 short. The
        // balance stays 20.
        exchangeForm(store);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> "灵豆不足，还差80灵豆".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("20", user("1").get("fate").getAsString());
    }

    /** 开光貔貅手链's 兑换, then its order form filled in for one person and 兑换 tapped. */
    private OrderSureActivity exchangeForm(ShareStoreActivity store) throws Exception {
        FateShopDetailActivity detail = openItem(store, 2);
        detail.findViewById(R.id.exchange).performClick();
        OrderSureActivity form = (OrderSureActivity) TestServer.next(detail);
        // The address block becoming visible marks the form as loaded before the fields are
        // filled.
        TestServer.waitFor(() -> form.findViewById(R.id.address2).getVisibility() == View.VISIBLE);
        ((TextView) form.findViewById(R.id.name_edit)).setText("王五");
        ((TextView) form.findViewById(R.id.phone_edit)).setText("13900000000");
        form.findViewById(R.id.birth_edit).performClick();
        // ShopTest.pickDate completes the birth date picker that the birth_edit tap opened.
        ShopTest.pickDate(form, false);
        // The create_order tap shows the confirm dialog, which is left open for the caller.
        form.findViewById(R.id.create_order).performClick();
        return form;
    }

    @Test
    public void cardGoodsBecomeAnOrderWhoseCardCanBeCopied() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareStoreActivity store = openStore();
        selectTab((ListView) store.findViewById(R.id.listview), 1);
        // Position 4 on the goods tab is the phone top-up card, whose exchange takes the balance
        // from 120 to 60.
        FateShopDetailActivity detail = openItem(store, 4);
        detail.findViewById(R.id.exchange).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("60", user("1").get("fate").getAsString());

        Activity success = TestServer.next(detail);
        assertEquals("成功兑换10元手机话费充值卡", text(success, R.id.success_tv1));
        success.findViewById(R.id.check_detail).performClick();
        Activity orders = TestServer.next(success);
        ListView list = (ListView) orders.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getCount() == 3);
        assertTrue(texts(row(list, 0)).contains("10元手机话费充值卡"));

        Activity order = openRow(orders, list, 0);
        // The card number's arrival marks the order detail as loaded. Card orders show number and
        // password and hide the address block.
        TestServer.waitFor(() -> text(order, R.id.card_num).equals("1511202600004471"));
        assertEquals("883610295547221066", text(order, R.id.card_pw));
        assertEquals(View.GONE, order.findViewById(R.id.address_lly).getVisibility());
        ((ViewGroup) order.findViewById(R.id.card_pw).getParent()).getChildAt(2).performClick();
        // The third child of the password's parent is the copy control. The password must land on
        // the clipboard and a toast confirm it.
        ClipboardManager clipboard = (ClipboardManager) order.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("883610295547221066", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLastCardOfAGoodsIsExchangedOnceOnly() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareStoreActivity store = openStore();
        selectTab((ListView) store.findViewById(R.id.listview), 1);
        // The same goods at position 5 is exchanged twice. Only the first round waits, so the
        // second confirm is sent right after.
        for (int i = 0; i < 2; i++) {
            FateShopDetailActivity detail = openItem(store, 5);
            detail.findViewById(R.id.exchange).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
            if (i == 0) {
                TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
            }
        }
        // The second attempt gets "该商品已兑完". The balance shows a single spend, 120 → 60.
        TestServer.waitFor(() -> "该商品已兑完".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("60", user("1").get("fate").getAsString());
    }

    @Test
    public void billShowsThisMonthThenAMonthPicked() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareBillActivity bill = Robolectric.buildActivity(ShareBillActivity.class).setup().get();
        ListView list = (ListView) bill.findViewById(R.id.listview);
        TestServer.waitFor(() -> text(bill, R.id.tv_title).equals("120"));
        // The month label starts at the current month in yyyy-MM form.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(bill, R.id.share_select_date));

        bill.findViewById(R.id.iv_title_right1).performClick();
        Activity picker = TestServer.next(bill);
        assertTrue(picker instanceof DateActivity);
        // The picker hides the day column, so only year and month are chosen.
        assertEquals(View.GONE, picker.findViewById(R.id.date_day).getVisibility());
        pick((NumberPicker) picker.findViewById(R.id.date_year), 2026);
        pick((NumberPicker) picker.findViewById(R.id.date_month), 11);
        picker.findViewById(R.id.date_sure).performClick();
        // November 2026 fills rows 2 to 5, with totals of 60 in and 60 out.
        TestServer.waitFor(() -> text(bill, R.id.share_select_date).equals("2026-11") && list.getCount() == 6);
        assertEquals("60", text(bill, R.id.tv_share_add));
        assertEquals("60", text(bill, R.id.tv_share_jian));
        assertTrue(texts(row(list, 2)).contains("+10"));
        assertTrue(texts(row(list, 5)).contains("邀请好友陈晨注册"));

        // share_jian_lly narrows the list to one row, the −60 entry.
        bill.findViewById(R.id.share_jian_lly).performClick();
        TestServer.waitFor(() -> list.getCount() == 3);
        assertTrue(texts(row(list, 2)).contains("-60"));

        // September 2026 is picked with that filter still selected. The list must show only the
        // empty-month message row at position 1.
        pickMonthOf(bill, 2026, 9);
        TestServer.waitFor(() -> text(bill, R.id.share_select_date).equals("2026-09"));
        TestServer.waitFor(() -> list.getCount() == 2);
        assertEquals("当月没有灵豆消耗，\n快去看看有什么好兑换的吧！", text(row(list, 1).findViewById(R.id.tv_empty_view)));
    }

    @Test
    public void friendsAreGroupedByLetterAndTheSidebarJumps() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareFriendActivity friends = Robolectric.buildActivity(ShareFriendActivity.class).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.listview);
        // Eleven rows: row 0 opens with section A and a masked phone number. Row 3's fz_title is
        // GONE. The last row carries the "#" section and the totals line.
        TestServer.waitFor(() -> list.getCount() == 11);
        String first = texts(row(list, 0));
        assertTrue(first.contains("A") && first.contains("安然") && first.contains("139****0101"));
        assertTrue(texts(row(list, 3)).contains("陈思"));
        assertEquals(View.GONE, row(list, 3).findViewById(R.id.fz_title).getVisibility());
        String last = texts(row(list, 10));
        assertTrue(last.contains("#") && last.contains("7号") && last.contains("共11位好友,2位伙伴"));

        View sidebar = friends.findViewById(R.id.sidebar);
        // Splits the sidebar's padded height into 27 equal bands and aims at the middle of band 11
        // (0-based), which the assertions expect to select L. For example, with no padding and a
        // height of 540, y = 540 / 27 × 11.5 = 230.
        float y = sidebar.getPaddingTop() + (sidebar.getHeight() - sidebar.getPaddingTop() - sidebar.getPaddingBottom()) / 27f * 11.5f;
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at x 5, with no move or up event, is enough for the jump checked
        // below.
        sidebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        TestServer.idleFor(100);
        // The list must jump so position 4 is the first visible row, and the title overlay must
        // read L.
        assertEquals(4, list.getFirstVisiblePosition());
        assertEquals("L", text(friends, R.id.title));
    }

    @Test
    public void inviteRewardsAreClaimedOnceReached() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareMoneyActivity hub = Robolectric.buildActivity(ShareMoneyActivity.class).setup().get();
        withText(hub.getWindow().getDecorView(), "邀请奖励").performClick();
        Activity invite = TestServer.next(hub);
        ListView list = (ListView) invite.findViewById(R.id.invite_listview);
        TestServer.waitFor(() -> list.getCount() == 4);
        // Row 0 is already claimed, row 3's button is disabled, and row 1, the five-invite reward,
        // can be claimed.
        assertEquals("已领取", text(row(list, 0).findViewById(R.id.tv_done)));
        assertFalse(row(list, 3).findViewById(R.id.tv_done).isEnabled());
        assertTrue(texts(row(list, 1)).contains("成功邀请5位好友"));

        row(list, 1).findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> "已领取".equals(text(row(list, 1).findViewById(R.id.tv_done))));
        // After the claim, row 1 reads "已领取", the stored coin is 250, and row 2 still offers
        // "领取奖励".
        assertEquals("250", user("1").get("coin").getAsString());
        assertEquals("领取奖励", text(row(list, 2).findViewById(R.id.tv_done)));
    }

    @Test
    public void aScrolledInviteRowShowsOnlyItsOwnRewards() throws Exception {
        TestServer.signIn("13800000001", "123456");
        InviteFriendActivity invite = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        ListView list = (ListView) invite.findViewById(R.id.invite_listview);
        TestServer.waitFor(() -> list.getCount() == 4);
        list.scrollListBy(list.getHeight()); // down to the last row: 升级为VIP
        TestServer.idleFor(10);
        // Scrolling back brings row 1 into view again, after the last row was shown.
        list.scrollListBy(-list.getHeight());
        TestServer.idleFor(10);
        // Row 1 must show an empty xxz text and " + 50" after the round trip, so no value from the
        // last row remains.
        assertEquals("", text(row(list, 1).findViewById(R.id.item1_xxz_tv)));
        assertEquals(" + 50", text(row(list, 1).findViewById(R.id.item1_tianyu_tv)));
    }

    @Test
    public void goodsOrderShowsAddressProfileAndTimeline() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ShareOrderActivity orders = Robolectric.buildActivity(ShareOrderActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getCount() == 2);
        Activity order = openRow(orders, list, 0);
        assertEquals("订单号：DH2026120214102", text(order, R.id.tv_title));
        TestServer.waitFor(() -> order.findViewById(R.id.address_lly).getVisibility() == View.VISIBLE);
        assertEquals("北京市朝阳区建国路88号", text(order, R.id.address_content));
        assertEquals("张明　男　1990-05-20", text(order, R.id.gf_tv1));
        assertEquals("王芳　女　1992-03-08", text(order, R.id.gf_tv2));
        assertEquals("请在初八开光", text(order, R.id.tv_desc));
        ViewGroup timeline = (ViewGroup) order.findViewById(R.id.jd_lly);
        assertEquals(3, timeline.getChildCount());
        assertTrue(texts(timeline.getChildAt(0)).contains("商品已发货"));

        ViewGroup thumbs = (ViewGroup) timeline.getChildAt(1).findViewById(R.id.content_view);
        // Timeline entry 1 holds two thumbnails. Tapping the second passes both photo URLs to
        // ImageShowActivity.
        assertEquals(2, thumbs.getChildCount());
        thumbs.getChildAt(1).performClick();
        Intent images = shadowOf(order).getNextStartedActivity();
        assertEquals(ImageShowActivity.class.getName(), images.getComponent().getClassName());
        // The paths are absolute URLs under the server root, joined by ",,".
        assertEquals(server.getRoot() + "res/share/kaiguang1.png,," + server.getRoot() + "res/share/kaiguang2.png",
                images.getStringExtra("mPhotoPaths"));
    }

    private ShareStoreActivity openStore() throws InterruptedException {
        ShareStoreActivity store = Robolectric.buildActivity(ShareStoreActivity.class).setup().get();
        ListView list = (ListView) store.findViewById(R.id.listview);
        // More than two rows means at least one item has loaded past the first two rows.
        TestServer.waitFor(() -> list.getCount() > 2);
        return store;
    }

    /** Taps the item at this list position (after the two headers) and waits for its detail texts. */
    private FateShopDetailActivity openItem(ShareStoreActivity store, int position) throws Exception {
        // The row is tapped as shown on screen, and the started screen is cast to the item detail.
        FateShopDetailActivity detail = (FateShopDetailActivity) openRow(store, (ListView) store.findViewById(R.id.listview), position);
        // A non-empty name1 marks the detail as loaded.
        TestServer.waitFor(() -> !text(detail, R.id.name1).isEmpty());
        return detail;
    }

    private static Activity openRow(Activity screen, ListView list, int position) throws Exception {
        // Clicks with the laid-out row view at that position and an id of 0.
        list.performItemClick(row(list, position), position, 0);
        return TestServer.next(screen);
    }

    private static void selectTab(ListView list, int index) {
        // The tabs sit in row 1 of the list. The CustomTablayout's first child is a TabLayout, and
        // the tab's own view is clicked, as a user would.
        CustomTablayout tabs = (CustomTablayout) row(list, 1).findViewById(R.id.tablayout);
        ((View) ((TabLayout) tabs.getChildAt(0)).getTabAt(index).view).performClick();
        // Idles for 100 after the tab click, before the caller reads rows.
        TestServer.idleFor(100);
    }

    /** Turns a picker to this value as a fling would (the picker's own setter tells no listener). */
    private static void pick(NumberPicker picker, int value) throws Exception {
        // setValueInternal is a private NumberPicker method, reached through reflection. Passing
        // true as its second argument makes it notify the value-change listener.
        Method set = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        set.setAccessible(true);
        set.invoke(picker, value, true);
    }

    /**
     * Repeats the bill's month picking without the checks made in
     * billShowsThisMonthThenAMonthPicked.
     */
    private static void pickMonthOf(ShareBillActivity bill, int year, int month) throws Exception {
        bill.findViewById(R.id.iv_title_right1).performClick();
        Activity picker = TestServer.next(bill);
        pick((NumberPicker) picker.findViewById(R.id.date_year), year);
        pick((NumberPicker) picker.findViewById(R.id.date_month), month);
        picker.findViewById(R.id.date_sure).performClick();
    }

    /** The row view the list shows at this position, scrolled into view. */
    private static View row(ListView list, int position) {
        // Idles first so the list has laid out before its visible range is read.
        TestServer.idleFor(10);
        // An off-screen position is brought into view with setSelection, followed by another idle.
        if (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()) {
            list.setSelection(position);
            TestServer.idleFor(10);
        }
        // The child index is the offset from the first visible position. For example, first
        // visible 4 and position 6 give child 2.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The texts of the shown TextViews under a view, one a line. */
    private static String texts(View view) {
        // An INVISIBLE or GONE view adds nothing, and neither do any of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            // Any TextView subclass counts, and each text ends with a newline, so contains checks
            // can match one text at a time.
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are visited depth first in child order, so the texts come out in layout
                // order.
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    private static View withText(View view, String text) {
        // Depth-first search in child order: the first exact match wins. When nothing matches,
        // null is returned.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private JsonObject user(String uid) {
        // Reads the stored user record by uid, so balances are checked on the server side as well
        // as on screen.
        return server.store.find("users", "uid", uid);
    }
}
