/*
 * Tests the temple practice screens: the rosary, the bell, the circle of users, and the release
 * pond with its store. Each test runs against a freshly started server with a signed-in user. It
 * builds the screen, waits with TestServer.waitFor for data the network fills in, and acts through
 * clicks or raw touch events. It then checks the views, the dialogs found by shown, the started
 * intents, and the records the server store kept (beadcounts, bellstrikes, huixiang, wishes and
 * the user's coin).
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import static com.app.tianqi.zwtj.ui.activities.temple.TempleHallTest.find;
import static com.app.tianqi.zwtj.ui.activities.temple.TempleHallTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.KechienCircleEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.me.PersionOtherActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.dialogs.HxDialog;
import com.app.tianqi.zwtj.ui.dialogs.SetFreeDialog;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;
import com.app.tianqi.zwtj.ui.widgets.BeadImageView;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The rosary, the bell, the 结缘圈 and the release pond, with 回向 after the bell and the release. */
@RunWith(RobolectricTestRunner.class)
public class TemplePracticeTest {
    /**
     * Tests that take the network down stop this server and assign a new one here, so tearDown
     * stops whichever instance is current.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Every test starts from the server's seeded data, which is why counts like 30 and a coin
        // balance of 200 hold at the start of each test.
        server = TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachBeadCountsOnceWithVibrationAndTheCountGoesToTheRank() throws Exception {
        BeadDetailActivity bead = rosary();
        // Waiting for the server's total before tapping makes 30 the baseline that chanted is
        // later compared against.
        TestServer.waitFor(() -> text(bead, R.id.all_bead_num).equals("总次念佛:30"));
        assertEquals("今日念佛:0", text(bead, R.id.today_bead_num));
        tap(bead);
        tap(bead);                                                          // the bead still moves: no count
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The first tap is counted and starts the vibration; the second tap arrives while the bead
        // is still moving.
        assertTrue(shadowOf(vibrator).isVibrating());
        // After 150 ms the movement has ended: only the first tap counted, so the session shows 1
        // and the vibrator has stopped.
        TestServer.idleFor(150);
        assertEquals("本次念佛:1", text(bead, R.id.this_bead_num));
        assertFalse(shadowOf(vibrator).isVibrating());

        bead.findViewById(R.id.tv_title_right1).performClick();            // 排行榜
        // Opening the rank saves the session first, so the server's sum for 佛号 "1" rises from 30
        // to 31 before the rank screen loads.
        TestServer.waitFor(() -> chanted("1") == 31);
        Activity rank = TestServer.next(bead);
        // The rank screen is opened for the same 佛号 id that the rosary was built with.
        assertEquals("1", rank.getIntent().getStringExtra("id"));
        ListView list = (ListView) rank.findViewById(R.id.rank_listView);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("王静", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rank_name)).getText().toString());
    }

    @Test
    public void leavingByTheTitleBarSavesTheCountFirst() throws Exception {
        BeadDetailActivity bead = rosary();
        TestServer.waitFor(() -> text(bead, R.id.all_bead_num).equals("总次念佛:30"));
        tap(bead);
        // Unlike the previous test, each tap is followed by 150 ms of idling, so both taps count
        // and the exit prompt reports 2.
        TestServer.idleFor(150);
        tap(bead);
        TestServer.idleFor(150);
        bead.findViewById(R.id.iv_title_left1).performClick();
        CommonDialog ask = shown(CommonDialog.class);
        assertEquals("本次已念佛2次，是否确定退出念佛吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        // Confirming the prompt saves before finishing: 30 plus 2 gives 32 on the server.
        TestServer.waitFor(bead::isFinishing);
        assertEquals(32, chanted("1"));
    }

    @Test
    public void tapsWhoseSaveFailedAreSavedOnLeaving() throws Exception {
        BeadDetailActivity bead = rosary();
        TestServer.waitFor(() -> text(bead, R.id.all_bead_num).equals("总次念佛:30"));
        tap(bead);
        TestServer.idleFor(150);
        // The one counted tap is still unsaved when the network goes down, so the save the rank
        // button triggers fails with the toast below.
        server.stop();                                                      // the network goes down
        bead.findViewById(R.id.tv_title_right1).performClick();            // 排行榜
        TestServer.waitFor(() -> "网络连接失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        server = TestServer.start();                                        // and comes back
        TestServer.signIn("13800000001", "123456");
        bead.findViewById(R.id.iv_title_left1).performClick();
        shown(CommonDialog.class).findViewById(R.id.sure).performClick();
        TestServer.waitFor(bead::isFinishing);
        // The tap that failed to save is sent on leaving, and only once: the total is 31, not 30
        // and not 32.
        assertEquals(31, chanted("1"));
    }

    @Test
    public void aCancelledPurchaseLeavesTheBeadAndABoughtBeadIsPaidAndShown() throws Exception {
        BeadDetailActivity bead = rosary();
        ListView beads = (ListView) find(bead.findViewById(R.id.bead_rela), v -> v instanceof ListView);
        // The three beads come from the server, so the list is only checked once its adapter holds
        // all of them.
        TestServer.waitFor(() -> beads.getAdapter().getCount() == 3);
        assertEquals(R.drawable.anim_bead3, beadArt(bead));                 // the third bead is the first chosen
        beads.performItemClick(null, 1, 1);
        BuyDialog buy = shown(BuyDialog.class);
        // The price in the prompt, 50, is what the coin check below subtracts: 200 before buying,
        // 150 after.
        assertEquals("您确定花费50天玉完成购买吗？", ((TextView) buy.findViewById(R.id.tv_content)).getText().toString());
        buy.findViewById(R.id.tv_cancle).performClick();
        // The ImageView showing bead_side switches the hand; the bead art must not change, because
        // the cancelled purchase was not applied.
        find(bead.findViewById(R.id.bead_rela), v -> v instanceof ImageView
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.bead_side).performClick();
        assertEquals(R.drawable.anim_bead3, beadArt(bead));                 // the other hand, the same bead
        assertEquals("200", server.store.find("users", "uid", "1").get("coin").getAsString());

        // The list is looked up again inside bead_rela after the hand switch, instead of reusing
        // the earlier reference.
        ListView beads2 = (ListView) find(bead.findViewById(R.id.bead_rela), v -> v instanceof ListView);
        beads2.performItemClick(null, 1, 1);
        shown(BuyDialog.class).findViewById(R.id.tv_done).performClick();
        // The art changes only after the purchase request completes, hence the wait rather than a
        // direct assert.
        TestServer.waitFor(() -> beadArt(bead) == R.drawable.anim_bead1);
        assertEquals("150", server.store.find("users", "uid", "1").get("coin").getAsString());
    }

    @Test
    public void threeStrikesOfTheBellMakeOneRequestAndTheDedicationIsStored() throws Exception {
        // setup() runs the full lifecycle, so the bell screen is ready to take clicks on bg2.
        DangActivity dang = Robolectric.buildActivity(DangActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            dang.findViewById(R.id.bg2).performClick();
            Thread.sleep(1550);                                             // the screen times strikes by the wall clock
        }
        // Extra idle time lets the completion request and the dedication dialog arrive after the
        // third strike.
        TestServer.idleFor(1500);
        HxDialog hx = shown(HxDialog.class);
        assertEquals("缘主撞钟成功,是否回向给亲友", ((TextView) hx.findViewById(R.id.tv_title)).getText().toString());
        // Three strikes make a single request, not one request per strike.
        assertEquals(1, server.store.list("bellstrikes").size());
        hx.findViewById(R.id.sure).performClick();
        TestServer.waitFor(() -> server.store.list("huixiang").size() == 1);
        assertEquals("1", server.store.list("huixiang").get(0).getAsJsonObject().get("uid").getAsString());
        // After the dedication is stored, a share dialog follows.
        assertNotNull(shown(ShareDialog.class));
    }

    @Test
    public void strikesCloserThanOneAndAHalfSecondsDoNotCountAndLeavingMidRoundAsks() throws Exception {
        DangActivity dang = Robolectric.buildActivity(DangActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            dang.findViewById(R.id.bg2).performClick();
            // The strikes are paced by idleFor(500) rather than a 1550 ms sleep, so they fall
            // within the 1.5 s the test name gives and none of them counts.
            TestServer.idleFor(500);
        }
        TestServer.idleFor(3000);
        // Even after 3000 ms of idling, nothing reached the server.
        assertEquals(0, server.store.list("bellstrikes").size());
        dang.findViewById(R.id.iv_title_left1).performClick();
        CommonDialog ask = shown(CommonDialog.class);
        assertEquals("撞钟次数未完成，是否放弃撞钟吗？", ((TextView) ask.findViewById(R.id.content)).getText().toString());
        // The back arrow only asks while the round is incomplete; the screen stays open until the
        // prompt is answered.
        assertFalse(dang.isFinishing());
    }

    @Test
    public void theCircleFiltersUsersByMainStar() throws Exception {
        KechienCircleActivity circle = Robolectric.buildActivity(KechienCircleActivity.class).setup().get();
        AdapterView<?> stars = (AdapterView<?>) circle.findViewById(R.id.circle_hlistview);
        ListView users = (ListView) circle.findViewById(R.id.circle_listview);
        // Both lists load independently, so the wait covers the user list (6 users) and the star
        // list (15 stars) together.
        TestServer.waitFor(() -> users.getAdapter().getCount() == 6 && stars.getAdapter().getCount() == 15);
        stars.performItemClick(null, 1, 1);                                 // 紫微
        TestServer.waitFor(() -> users.getAdapter().getCount() == 2);
        // The clicked star's bean is flagged as chosen, and the user list is refetched down to the
        // 2 users with that star.
        assertTrue(((KechienCircleEntry.ContentBean.XinglistBean) stars.getAdapter().getItem(1)).is_choose());
        View first = users.getAdapter().getView(0, null, users);
        assertEquals("王静", ((TextView) first.findViewById(R.id.circle_name)).getText().toString());
        assertEquals("愿：愿有情人终成眷属", ((TextView) first.findViewById(R.id.desc)).getText().toString());
        users.performItemClick(first, 0, 0);
        // Tapping a user opens that user's page, passing the user's id ("101" for the first row)
        // as the id extra.
        Intent other = shadowOf(circle).getNextStartedActivity();
        assertEquals(PersionOtherActivity.class.getName(), other.getComponent().getClassName());
        assertEquals("101", other.getStringExtra("id"));
    }

    @Test
    public void blessingFromTheCircleGoesToTheBelieversLatestWishOnce() throws Exception {
        KechienCircleActivity circle = Robolectric.buildActivity(KechienCircleActivity.class).setup().get();
        ListView users = (ListView) circle.findViewById(R.id.circle_listview);
        TestServer.waitFor(() -> users.getAdapter().getCount() == 6);
        // The view is built directly from the adapter for row 0, which holds the first user in the
        // list.
        View bless = users.getAdapter().getView(0, null, users).findViewById(R.id.circle_text);  // 王静
        assertTrue(bless.performClick());
        // The view becomes selected only once the server has accepted the blessing, so the wait
        // comes before the store check.
        TestServer.waitFor(bless::isSelected);
        // The current user's uid "1" is appended after the two earlier blessers of wish "9".
        assertEquals("[\"105\",\"106\",\"1\"]", server.store.find("wishes", "9").get("blessers").toString());
        // performClick returns false when no click listener is attached, so a second tap on the
        // same row cannot bless again.
        assertFalse(bless.performClick());
    }

    @Test
    public void aReleasePaidInTianyuPlaysThenOffersTheDedicationAndCountsInTheRank() throws Exception {
        SetFreeActivity pond = Robolectric.buildActivity(SetFreeActivity.class).setup().get();
        find(pond, "放生").performClick();
        Activity store = TestServer.next(pond);
        AdapterView<?> grid = (AdapterView<?>) store.findViewById(R.id.setfree_gridView);
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 7);
        // The item at position 1 costs 6, so the coin goes from 200 to 194 once the purchase goes
        // through.
        grid.performItemClick(null, 1, 1);                                  // 鲤鱼, 6 天玉
        shown(SetFreeDialog.class).findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(store::isFinishing);
        assertEquals("194", server.store.find("users", "uid", "1").get("coin").getAsString());
        // Robolectric does not hand a finished activity's result back to its caller, so the
        // store's result code and intent are delivered to the pond by hand.
        shadowOf(pond).receiveResult(store.getIntent(), shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(View.VISIBLE, pond.findViewById(R.id.anim_fs).getVisibility());
        // The release animation is visible right after the result and is hidden after 5000 ms of
        // idling, before the dedication dialog is answered.
        TestServer.idleFor(5000);
        assertEquals(View.GONE, pond.findViewById(R.id.anim_fs).getVisibility());
        shown(HxDialog.class).findViewById(R.id.sure).performClick();
        TestServer.waitFor(() -> server.store.list("huixiang").size() == 1);

        find(pond, "功德榜").performClick();
        ListView rank = (ListView) TestServer.next(pond).findViewById(R.id.rank_listView);
        TestServer.waitFor(() -> rank.getAdapter().getCount() == 4);
        // The rank's fourth row is checked after the release; the release was made by the
        // signed-in user.
        assertEquals("张明", ((TextView) rank.getAdapter().getView(3, null, rank).findViewById(R.id.rank_name)).getText().toString());
    }

    @Test
    public void aVipOnlyCreatureSendsTheUserToTheVipPage() throws Exception {
        SetFreeStoreActivity store = Robolectric.buildActivity(SetFreeStoreActivity.class).setup().get();
        AdapterView<?> grid = (AdapterView<?>) store.findViewById(R.id.setfree_gridView);
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 7);
        // Position 5 holds a creature only VIP users can release, so confirming it leads to the
        // VIP prompt instead of a purchase.
        grid.performItemClick(null, 5, 5);                                  // 金钱龟
        shown(SetFreeDialog.class).findViewById(R.id.tv_done).performClick();
        CommonDialog vip = shown(CommonDialog.class);
        assertEquals("成为VIP", ((TextView) vip.findViewById(R.id.sure)).getText().toString());
        vip.findViewById(R.id.sure).performClick();
        Intent page = shadowOf(store).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Config.Url.UrlH5Vip, page.getStringExtra("url"));
        // Going to the VIP page keeps the store open and charges nothing: the coin stays at 200.
        assertFalse(store.isFinishing());
        assertEquals("200", server.store.find("users", "uid", "1").get("coin").getAsString());
    }

    private static BeadDetailActivity rosary() {
        // Id "1" is the 佛号 whose server total chanted sums up and the rank screen receives.
        Intent intent = new Intent().putExtra("id", "1").putExtra("name", "南无阿弥陀佛");
        return Robolectric.buildActivity(BeadDetailActivity.class, intent).setup().get();
    }

    /** A finger tap on the bead. */
    private static void tap(BeadDetailActivity bead) {
        // The bead view is nested inside bead_rela and is found by its type, not by an id.
        View view = find(bead.findViewById(R.id.bead_rela), v -> v instanceof BeadImageView);
        // A press and a release 10 ms apart at the same point (5, 5) make a tap, not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static int beadArt(BeadDetailActivity bead) {
        // The bead's art is read as the resource id its background drawable was created from, for
        // example anim_bead3 before any purchase.
        return shadowOf(find(bead.findViewById(R.id.bead_rela), v -> v instanceof BeadImageView).getBackground()).getCreatedFromResId();
    }

    /** The user's chant count of a 佛号 as the server holds it. */
    private int chanted(String id) {
        // The server may hold several beadcounts records for one user and 佛号, so their num values
        // are added: a seed of 30 plus one saved session of 1 gives 31.
        int sum = 0;
        for (JsonElement count : server.store.list("beadcounts")) {
            // Only records of uid "1", the signed-in user, and of the asked 佛号 id are counted.
            if (count.getAsJsonObject().get("uid").getAsString().equals("1") && count.getAsJsonObject().get("id").getAsString().equals(id)) {
                sum += count.getAsJsonObject().get("num").getAsInt();
            }
        }
        return sum;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
