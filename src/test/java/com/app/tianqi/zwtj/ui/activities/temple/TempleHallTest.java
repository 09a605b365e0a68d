/*
 * Checks the temple features under Robolectric against a stub server started fresh for each test:
 * the temple tab's cards, hall screens with incense and lamps, the prayer, vow and repentance
 * flow, the rank, the love tree and the shared hall music. Most tests sign in, build a screen, tap
 * views, wait on TestServer.waitFor for asynchronous loads, then check toasts, view text and the
 * stub store's users, burns, blesses, wishes and templestate records. When a child screen
 * finishes, giveBack feeds its result to the parent by hand, since each activity is built on its
 * own and Robolectric does not deliver the result. Dialogs are fetched with shown, which waits for
 * a showing dialog of a given class, and buttons by their text with find. Tianyu checks rest on
 * the first account's seeded balance of 200 and the second's of 10.
 */
package com.app.tianqi.zwtj.ui.activities.temple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.dialogs.CommonDialog;
import com.app.tianqi.zwtj.ui.dialogs.LampDialog;
import com.app.tianqi.zwtj.ui.dialogs.LoveTreeDialog;
import com.app.tianqi.zwtj.ui.dialogs.TempleDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import stubserver.StubServer;

/** The temple tab, a hall (offerings, lamps, prayer, vow, repentance, rank), the love tree and the hall music. */
@RunWith(RobolectricTestRunner.class)
public class TempleHallTest {
    /**
     * The per-test stub server; tests read its store to see what the screens saved or paid.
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
    public void templeTabListsTheSectionsAndEachCardOpensItsScreen() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        // The temple tab sits at index 2, and its list lives inside the fragment_dragon view.
        ListView list = (ListView) main.findViewById(R.id.fragment_dragon).findViewById(R.id.listview);
        // Fourteen cards, counted through rows() so the pull-to-refresh footer is left out.
        TestServer.waitFor(() -> rows(list).getCount() == 14);
        // Clicks the row view the adapter builds, so the adapter's own click listener starts the
        // screen rather than a list item click.
        row(list, 1).performClick();                      // 大雄宝殿
        // getNextStartedActivity removes the intent it returns, so each later check sees only what
        // the click just before it started.
        Intent hall = shadowOf(main).getNextStartedActivity();
        assertEquals(TempleActivity.class.getName(), hall.getComponent().getClassName());
        // The hall card passes type "1", the same value that hall("1") sends.
        assertEquals("1", hall.getStringExtra("type"));
        row(list, 9).performClick();                      // 撞钟
        assertEquals(DangActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        row(list, 12).performClick();                     // 姻缘树
        assertEquals(LoveTreeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedOutTheTabAsksToSignInAndTheServerRefusesAHall() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(2).select();
        ListView list = (ListView) main.findViewById(R.id.fragment_dragon).findViewById(R.id.listview);
        TestServer.waitFor(() -> rows(list).getCount() == 14);
        row(list, 1).performClick();
        // Signed out, the card starts nothing and only toasts.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Cleared so that the wait below sees the server's refusal of hall("1") and not this
        // earlier toast.
        ShadowToast.reset();
        hall("1");
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void incenseIsPaidInTianyuAndStandsInTheHallWithItsTime() throws Exception {
        TestServer.signIn("13800000001", "123456");
        TempleActivity temple = hall("2");
        // Waiting for the hall's title means its data has arrived before the prayer button is
        // read.
        TestServer.waitFor(() -> text(temple, R.id.tv_title_center).equals("观音殿"));
        assertEquals("还愿", text(temple, R.id.pray_text));           // the seeded vow
        ListView lamps = (ListView) temple.findViewById(R.id.lamp_listview);
        TestServer.waitFor(() -> lamps.getAdapter().getCount() == 2);
        assertEquals("供香", text(temple, R.id.offer_text1));

        temple.findViewById(R.id.offer_line1).performClick();
        Activity incense = TestServer.next(temple);
        AdapterView<?> grid = (AdapterView<?>) incense.findViewById(R.id.gridView);
        // The incense screen's grid shows three kinds.
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);                                  // 高香, 18 天玉, 60 分钟
        Dialog dialog = shown(TempleDialog.class);
        // Confirming the dialog pays, then the incense screen finishes itself.
        dialog.findViewById(R.id.sure).performClick();
        TestServer.waitFor(incense::isFinishing);
        // 200 seeded tianyu minus 18 for the tall incense leaves 182.
        assertEquals("182", user("1").get("coin").getAsString());
        giveBack(temple, incense);
        // Once the result reaches the hall, the first offering slot shows the incense and its 60
        // minutes left.
        TestServer.waitFor(() -> text(temple, R.id.offer_text1).equals("高香\n剩余60分钟"));
    }

    @Test
    public void tooLittleTianyuBuysNoIncense() throws Exception {
        TestServer.signIn("13800000002", "654321");                        // 10 天玉
        // Built directly with the type and shopType extras, without going through a hall.
        Intent intent = new Intent().putExtra("type", "1").putExtra("shopType", "1");
        TempleIncenseActivity incense = Robolectric.buildActivity(TempleIncenseActivity.class, intent).setup().get();
        AdapterView<?> grid = (AdapterView<?>) incense.findViewById(R.id.gridView);
        TestServer.waitFor(() -> grid.getAdapter().getCount() == 3);
        grid.performItemClick(null, 1, 1);
        shown(TempleDialog.class).findViewById(R.id.sure).performClick();
        // 10 tianyu is below the 18 the tall incense costs, so the server refuses.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("天玉不足"));
        // The screen stays open, the balance stays at 10 and the burns list keeps its five seeded
        // entries.
        assertFalse(incense.isFinishing());
        assertEquals("10", user("2").get("coin").getAsString());
        assertEquals(5, server.store.list("burns").size());
    }

    @Test
    public void aPrayerLightsALampAndLeavesAVow() throws Exception {
        TestServer.signIn("13800000001", "123456");
        TempleActivity temple = hall("1");
        ListView lamps = (ListView) temple.findViewById(R.id.lamp_listview);
        // The prayer button is tapped only once it is enabled, after the lamps and hall data have
        // loaded.
        TestServer.waitFor(() -> lamps.getAdapter().getCount() == 2 && temple.findViewById(R.id.pray_text).isEnabled());
        temple.findViewById(R.id.pray_text).performClick();
        // Opens the writing screen for a new prayer.
        Activity clifford = TestServer.next(temple);
        clifford.findViewById(R.id.cliffor_btn_line).performClick();        // nothing written yet
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) clifford.findViewById(R.id.cliffor_content_edit)).setText("愿全家平安");
        clifford.findViewById(R.id.cliffor_btn_line).performClick();
        shown(CommonDialog.class).findViewById(R.id.close).performClick(); // closing the success note returns "1"
        assertTrue(clifford.isFinishing());
        giveBack(temple, clifford);
        // The new prayer becomes a third lamp listed first, and the button turns to the vow.
        TestServer.waitFor(() -> lamps.getAdapter().getCount() == 3 && text(temple, R.id.pray_text).equals("还愿"));
        assertEquals("愿全家平安", ((TextView) lamps.getAdapter().getView(0, null, lamps).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aVowCostsTwentyTianyuAndTheHallTakesANewPrayer() throws Exception {
        TestServer.signIn("13800000001", "123456");
        TempleActivity temple = hall("2");
        TestServer.waitFor(() -> text(temple, R.id.pray_text).equals("还愿"));
        temple.findViewById(R.id.pray_text).performClick();
        Activity clifford = TestServer.next(temple);
        // The vow screen opens with the seeded prayer's text already filled in.
        assertEquals("愿父母身体安康", text(clifford, R.id.cliffor_content_edit));
        clifford.findViewById(R.id.cliffor_btn_line).performClick();
        CommonDialog ask = shown(CommonDialog.class);
        // The confirm dialog's sure button shows the vow's price.
        assertEquals("20天玉", ((TextView) ask.findViewById(R.id.sure)).getText().toString());
        ask.findViewById(R.id.sure).performClick();
        // The button's text returning to the prayer label marks the vow as paid; 200 less 20
        // leaves 180.
        TestServer.waitFor(() -> text(clifford, R.id.cliffor_btn).equals("祈福求愿"));
        assertEquals("180", user("1").get("coin").getAsString());
        shown(CommonDialog.class).findViewById(R.id.sure).performClick();  // broadcasts temple_refresh
        TestServer.waitFor(() -> text(temple, R.id.pray_text).equals("祈福"));
    }

    @Test
    public void aVowWithTooLittleTianyuStaysAndARepentanceIsKept() throws Exception {
        TestServer.signIn("13800000002", "654321");                        // 10 天玉
        // clifford("1", "1") writes a prayer and clifford("1", "2") the vow for the same info.
        CliffordActivity pray = clifford("1", "1");
        ((EditText) pray.findViewById(R.id.cliffor_content_edit)).setText("愿工作顺利");
        pray.findViewById(R.id.cliffor_btn_line).performClick();
        shown(CommonDialog.class).findViewById(R.id.sure).performClick();
        CliffordActivity vow = clifford("1", "2");
        vow.findViewById(R.id.cliffor_btn_line).performClick();
        shown(CommonDialog.class).findViewById(R.id.sure).performClick();
        // 10 tianyu can't pay the 20 a vow costs, so the server refuses.
        TestServer.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("天玉不足"));
        // The second account's cattype "1" record still holds status "2" after the refused vow.
        assertEquals("2", state("2", "1").get("status").getAsString());

        // info "2" opens a repentance, and one confirm saves its text even with only 10 tianyu.
        CliffordActivity repent = clifford("2", "1");
        ((EditText) repent.findViewById(R.id.cliffor_content_edit)).setText("不该发脾气");
        repent.findViewById(R.id.cliffor_btn_line).performClick();
        shown(CommonDialog.class).findViewById(R.id.sure).performClick();
        // The result meant for the hall carries index "3".
        assertEquals("3", shadowOf(repent).getResultIntent().getStringExtra("index"));
        assertEquals("不该发脾气", state("2", "1").get("cdesc").getAsString());
    }

    @Test
    public void theRankShowsTheFirstOffererBlessingsAndTheReward() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The rank of hall type "1", built directly with its type extra.
        TempleRankActivity rank = Robolectric.buildActivity(TempleRankActivity.class, new Intent().putExtra("type", "1")).setup().get();
        ListView list = (ListView) rank.findViewById(R.id.rank_listView);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("王静", text(rank, R.id.first_incense_name));      // most minutes today
        assertEquals("刘洋", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.rank_name)).getText().toString());
        assertEquals("上月排名第2名", text(rank, R.id.my_rank));
        rank.findViewById(R.id.first_good_luck).performClick();
        // Blessing the first offerer disables the button; the stored bless goes to uid "101".
        TestServer.waitFor(() -> !rank.findViewById(R.id.first_good_luck).isEnabled());
        assertEquals("101", server.store.list("blesses").get(0).getAsJsonObject().get("to_uid").getAsString());
        assertFalse(row(list, 2).findViewById(R.id.rank_good_luck).isEnabled());  // 王静's row too

        // Collecting the reward adds 50, so 200 becomes 250, and the rank line then reports no
        // place while the receive button hides.
        rank.findViewById(R.id.receive_text).performClick();
        TestServer.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("250", user("1").get("coin").getAsString());
        TestServer.waitFor(() -> text(rank, R.id.my_rank).equals("当月暂未上榜"));
        assertEquals(View.GONE, rank.findViewById(R.id.receive_text).getVisibility());
    }

    @Test
    public void lampsAndLoveTreeWishesAreBlessedFromTheirDialogs() throws Exception {
        TestServer.signIn("13800000001", "123456");
        TempleActivity temple = hall("1");
        ListView lamps = (ListView) temple.findViewById(R.id.lamp_listview);
        TestServer.waitFor(() -> lamps.getAdapter().getCount() == 2);
        lamps.performItemClick(null, 1, 0);                                 // 王静: 2 blessings
        LampDialog lamp = shown(LampDialog.class);
        lamp.findViewById(R.id.tv_done).performClick();
        // Blessing a lamp raises its count from 2 to 3 and relabels the button.
        TestServer.waitFor(() -> text(lamp, R.id.tv_done).equals("已祝福"));
        assertEquals("已收到3人祝福", text(lamp, R.id.tv_content));

        LoveTreeActivity tree = Robolectric.buildActivity(LoveTreeActivity.class).setup().get();
        AdapterView<?> wishes = (AdapterView<?>) tree.findViewById(R.id.wish_gridview);
        TestServer.waitFor(() -> wishes.getAdapter().getCount() == 3);
        wishes.performItemClick(null, 2, 2);                                // 孙悦
        LoveTreeDialog wish = shown(LoveTreeDialog.class);
        wish.findViewById(R.id.tv_done).performClick();
        // The wish's blessers gain uid "1" after the seeded "101", so its count reads 2.
        TestServer.waitFor(() -> !wish.findViewById(R.id.tv_done).isEnabled());
        assertEquals("已收到2人祝福", text(wish, R.id.tv_content));
        assertEquals("[\"101\",\"1\"]", server.store.find("wishes", "7").get("blessers").toString());
        wish.dismiss();

        // The hang-a-wish button is found by its text in the tree screen's views.
        find(tree, "挂许愿牌").performClick();
        Activity write = TestServer.next(tree);
        ((EditText) write.findViewById(R.id.cliffor_content_edit)).setText("愿觅得良缘");
        write.findViewById(R.id.cliffor_btn_line).performClick();
        shown(CommonDialog.class).findViewById(R.id.close).performClick();
        giveBack(tree, write);
        // The written wish comes back to the tree and the grid grows from 3 to 4.
        TestServer.waitFor(() -> wishes.getAdapter().getCount() == 4);
        assertEquals("1", state("1", "9").get("status").getAsString());  // a wish under the tree leaves no vow
    }

    @Test
    public void theHallMusicPlaysPausesOnHomeResumesAndStopsOnLeaving() throws Exception {
        // the rosary, its music off by default, turns the shared music switch off
        Robolectric.buildActivity(BeadDetailActivity.class, new Intent().putExtra("id", "1")).setup().get().finish();
        // BaseTempleActivity.mMediaPlayer is a static field shared by the temple screens; the
        // rosary screen leaves it null, so the hall starts from no player.
        assertNull(BaseTempleActivity.mMediaPlayer);
        org.robolectric.android.controller.ActivityController<TempleActivity> controller =
                Robolectric.buildActivity(TempleActivity.class, new Intent().putExtra("type", "1")).setup();
        assertTrue(BaseTempleActivity.mMediaPlayer.isPlaying());
        // A close-system-dialogs broadcast with reason homekey stands for the home key; idling
        // lets it be delivered before the check.
        controller.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        TestServer.idleFor(10);
        assertFalse(BaseTempleActivity.mMediaPlayer.isPlaying());
        // Coming back through restart and resume plays the same player again.
        controller.pause().stop().restart().start().resume();
        assertTrue(BaseTempleActivity.mMediaPlayer.isPlaying());
        // a second temple screen's music takes the place of the hall's: one track plays
        android.media.MediaPlayer hallMusic = BaseTempleActivity.mMediaPlayer;
        Robolectric.buildActivity(LoveTreeActivity.class).setup();
        // The love tree ends the hall's player, which the shadow reports as END, and puts its own
        // playing track in the static field.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(hallMusic).getState());
        assertTrue(BaseTempleActivity.mMediaPlayer.isPlaying());
        // Finishing the hall must leave the shared field null.
        controller.get().finish();
        assertNull(BaseTempleActivity.mMediaPlayer);
    }

    /**
     * Builds a hall of the given type through the full create-to-resume lifecycle that setup()
     * drives.
     */
    private TempleActivity hall(String type) {
        return Robolectric.buildActivity(TempleActivity.class, new Intent().putExtra("type", type)).setup().get();
    }

    /**
     * info and status pick what the writing screen writes; desc is empty and type is "1" for every
     * caller.
     */
    private static CliffordActivity clifford(String info, String status) {
        Intent intent = new Intent().putExtra("info", info).putExtra("type", "1").putExtra("status", status).putExtra("desc", "");
        return Robolectric.buildActivity(CliffordActivity.class, intent).setup().get();
    }

    /**
     * The stub store's user record by uid, read here for its coin balance.
     */
    private com.google.gson.JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    /**
     * Scans every templestate record and returns the first whose uid and cattype both match, or
     * null when none does.
     */
    private com.google.gson.JsonObject state(String uid, String cattype) {
        for (com.google.gson.JsonElement state : server.store.list("templestate")) {
            if (state.getAsJsonObject().get("uid").getAsString().equals(uid) && state.getAsJsonObject().get("cattype").getAsString().equals(cattype)) {
                return state.getAsJsonObject();
            }
        }
        return null;
    }

    /** Hands the child's result to the screen that started it. */
    private static void giveBack(Activity parent, Activity child) {
        // Passes the child's starting intent, result code and result data to the parent's
        // onActivityResult.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** The list's own rows, without the pull-to-refresh footer. */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        // A ListView with a header or footer wraps its adapter in HeaderViewListAdapter;
        // unwrapping leaves only the data rows.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no recycled view, so any click listener on it is the one the
        // adapter sets.
        return rows(list).getView(position, null, list);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The button of a screen that shows this text. */
    static View find(Activity activity, String text) {
        // Searches only the activity's own window, not dialogs, and returns the first TextView
        // whose text matches exactly, or null.
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
    }

    static View find(View view, Predicate<View> test) {
        // Pre-order search: a matching parent is returned before any of its children are visited.
        if (test.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // Waits until a dialog of that class is showing, then fetches it again for the caller.
        TestServer.waitFor(() -> shownOrNull(type) != null);
        return shownOrNull(type);
    }

    static <T extends Dialog> T shownOrNull(Class<T> type) {
        T found = null;
        // Keeps the last showing match, so when several of one class are open the one latest in
        // Robolectric's list is returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) {
                found = type.cast(dialog);
            }
        }
        return found;
    }
}
