/*
 * Tests the home tab of the main screen against a stub server: the solar and lunar date,
 * horoscope, luck grid, status strip, recommended temple, featured master and shop tiles, news
 * rows, pull-down reload, and the signed-out and offline cases. open() signs in if asked, builds
 * MainActivity, keeps the list header (position 0) where most entries live, waits for the master
 * name and drains intents the sign-in started. Tests edit the stub store's home data and call
 * reload, which sends the broadcast a sign-in sends, then wait for the header to show the change.
 * click and started match intents by class name under the activities package.
 */
package com.app.tianqi.zwtj.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.components.net.NetHelper;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.models.IndexPageEntry.ContentBean.YunchengBean;
import com.app.tianqi.zwtj.models.IndexPageEntry.ContentBean.ZhuangkuangBean;
import com.app.tianqi.zwtj.models.ShopListEntry.ContentBean.ShoplistBean;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.measure.HoroscopeActivity;
import com.app.tianqi.zwtj.utils.CommonUtil;
import com.app.tianqi.zwtj.utils.LunarCalendarUtil;
import com.google.gson.JsonArray;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private StubServer server;
    private MainActivity main;
    /**
     * For header positions HeaderViewListAdapter hands back the header view itself, so this one
     * reference keeps showing updates after each reload.
     */
    private View header;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void showsTodaysCalendarAndTheSignedInUsersReadings() throws Exception {
        open(true);
        // The expected strings are all built from today's date in the Asia/Shanghai zone.
        LocalDate today = LocalDate.now(ZoneId.of("Asia/Shanghai"));
        int[] lunar = LunarCalendarUtil.solarToLunar(today.getYear(), today.getMonthValue(), today.getDayOfMonth());
        assertEquals(today.getYear() + "年" + today.getMonthValue() + "月" + today.getDayOfMonth() + "日", text(R.id.home_date_left));
        // lunar[1] and lunar[2] give the month and day names, and lunar[3] equal to 1 is passed as
        // the month-name flag.
        assertEquals(LunarCalendarUtil.lunarMonthName(lunar[1], lunar[3] == 1) + LunarCalendarUtil.lunarDayName(lunar[2]), text(R.id.home_date_right));
        // getDayOfWeek counts Monday as 1 through Sunday as 7; minus one indexes the string, so
        // Wednesday (3) picks index 2.
        assertEquals("星期" + "一二三四五六日".charAt(today.getDayOfWeek().getValue() - 1), text(R.id.home_date_xing));
        // the user was born 1990-05-20
        assertEquals("金牛座", text(R.id.star_name_text));
        assertEquals("04.20-05.20", text(R.id.star_date_text));
        // Four luck scores are shown for the signed-in user.
        assertEquals(4, ((AdapterView<?>) header.findViewById(R.id.luck_GridView)).getAdapter().getCount());
        assertEquals(View.VISIBLE, header.findViewById(R.id.yes_login_line).getVisibility());
        assertEquals(View.GONE, header.findViewById(R.id.no_login_line).getVisibility());
        assertEquals("玄清道长", text(R.id.god_name_text));
        // 7 news in rows of three, between the list's header and footer
        assertEquals(3 + 2, listView().getAdapter().getCount());
    }

    @Test
    public void signedOutUsersGetTheLoginCardAndEntriesAskForLogin() throws Exception {
        open(false);
        assertEquals(View.GONE, header.findViewById(R.id.yes_login_line).getVisibility());
        // Each of these header entries must refuse a signed-out user.
        for (int id : new int[]{R.id.home_date_rly, R.id.check_detail_1, R.id.click_luopan_image, R.id.click_ziwei_image,
                R.id.click_bazi_image, R.id.bzzr}) {
            // Resetting per entry keeps the previous entry's toast from satisfying this check.
            ShadowToast.reset();
            header.findViewById(id).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        // The login card opens the login screen even while signed out.
        click(R.id.no_login_line, "login.LoginAvtivity");
    }

    @Test
    public void signedInEntriesOpenCalendarCompassAndMeasureScreens() throws Exception {
        open(true);
        Intent calendar = click(R.id.home_date_rly, "common.WebviewActivity");
        assertEquals(Config.Url.UrlH5_Calendar, calendar.getStringExtra("url"));
        // The calendar page is opened with index "1".
        assertEquals("1", calendar.getStringExtra("index"));
        // The detail page is opened with canGoBack set; the false default makes a missing extra
        // fail.
        assertTrue(click(R.id.check_detail_1, "common.WebviewActivity").getBooleanExtra("canGoBack", false));
        click(R.id.click_luopan_image, "compass.CompassActivity");
        click(R.id.click_ziwei_image, "measure.MeasureIndexActivity");
        click(R.id.click_bazi_image, "measure.EightPlateActivity");
        click(R.id.bzzr, "measure.EightDateActivity");
    }

    @Test
    public void todaysLuckOpensItsPageWithTheScoresToShare() throws Exception {
        open(true);
        AdapterView<?> grid = (AdapterView<?>) header.findViewById(R.id.luck_GridView);
        // All four scores are captured in grid order for the share URL built below.
        String[] s = new String[4];
        for (int i = 0; i < 4; i++) {
            s[i] = ((YunchengBean) grid.getAdapter().getItem(i)).getScore();
        }
        // Any grid position opens the same page; the share URL always carries all four scores
        // under keys s, c, g and j.
        grid.performItemClick(null, 2, 2);
        Intent luck = started("common.WebviewActivity");
        assertEquals("今日运程", luck.getStringExtra("title"));
        assertEquals(Config.Url.UrlH5TodayDesc + "?uid=1", luck.getStringExtra("url"));
        assertEquals(NetHelper.getH5Url("todayyc.html", "s", s[0], "c", s[1], "g", s[2], "j", s[3]), luck.getStringExtra("rightUrl"));
        assertEquals("张明向您分享了TA的今日运势", luck.getStringExtra("mShareTitle"));
    }

    @Test
    public void statusStripSelectsAnItemAndOpensItsPage() throws Exception {
        open(true);
        AdapterView<?> strip = (AdapterView<?>) header.findViewById(R.id.myHorizontalListView);
        strip.performItemClick(null, 2, 2);
        ZhuangkuangBean picked = (ZhuangkuangBean) strip.getAdapter().getItem(2);
        assertTrue(picked.isOnclick());
        // Only the picked item is flagged; item 0 lost its flag.
        assertFalse(((ZhuangkuangBean) strip.getAdapter().getItem(0)).isOnclick());
        Intent page = click(R.id.status_Image, "common.WebviewActivity");
        assertTrue(picked.getName().startsWith("感情·"));
        assertEquals(picked.getName(), page.getStringExtra("title"));
        // Position 2 yields type=3; the type is the strip position plus one, as position 0 giving
        // type=1 shows later.
        assertEquals(Config.Url.UrlH5_Status + "uid=1&type=3", page.getStringExtra("url"));
    }

    @Test
    public void horoscopeOpensTheSignsReadings() throws Exception {
        open(true);
        header.findViewById(R.id.star_rela).performClick();
        HoroscopeActivity horoscope = (HoroscopeActivity) TestServer.next(main);
        assertEquals("金牛座", ((TextView) horoscope.findViewById(R.id.star_name_text)).getText().toString());
        assertEquals(4, ((ListView) horoscope.findViewById(R.id.listview)).getAdapter().getCount());
    }

    @Test
    public void recommendedTempleOpensTheScreenOfItsGroup() throws Exception {
        open(true);
        JsonArray temples = server.store.obj("home").getAsJsonArray("simiao");
        // Pairs of temple id and the screen it must open, read two at a time.
        String[] groups = {"24", "find.LuckShopActivity", "17", "find.LuckShopCattypeActivity", "20", "find.ActiveListActivity"};
        for (int i = 0; i < groups.length; i += 2) {
            String desc = "推荐" + groups[i];
            for (int t = 0; t < temples.size(); t++) {
                // Every temple gets the id, so whichever one the home features belongs to this
                // group.
                temples.get(t).getAsJsonObject().addProperty("simiaoid", groups[i]);
                temples.get(t).getAsJsonObject().addProperty("desc", desc);
            }
            // A description unique to each round shows that this round's reload has landed.
            reload(() -> text(R.id.recommend_title).equals(desc));
            // The first two groups (i 0 and 2) pass their id as the type extra; group 20 (i 4)
            // passes none.
            assertEquals(i < 4 ? groups[i] : null, click(R.id.recommend_image, groups[i + 1]).getStringExtra("type"));
        }
    }

    @Test
    public void featuredMasterAndShopTilesOpenTheirDetails() throws Exception {
        open(true);
        // The featured master opens its detail screen with id 1.
        assertEquals("1", click(R.id.today_teacher_image, "god.GodDetailActivity").getStringExtra("id"));
        assertEquals(View.VISIBLE, header.findViewById(R.id.three_list_line).getVisibility());
        // The second of three tiles opens shop detail for item 118 with type 11.
        Intent tile = click(R.id.home_image2, "find.ShopDetailActivity");
        ShoplistBean bean = (ShoplistBean) tile.getSerializableExtra("bean");
        assertEquals("118", bean.getId());
        assertEquals("护身符", bean.getShop_name());
        assertEquals("300", bean.getCat().get(0).getPrice());
        assertEquals("11", tile.getStringExtra("type"));
        // one tile: the wide banner
        JsonArray tiles = server.store.obj("home").getAsJsonArray("slist");
        // Removing index 2 before index 0 keeps index 2 valid; in the other order the second
        // removal would hit the old index 3, leaving the original second tile as the only one.
        tiles.remove(2);
        tiles.remove(0);
        reload(() -> header.findViewById(R.id.home_image4).getVisibility() == View.VISIBLE);
        // With one tile the three-tile row is hidden and the wide banner is used instead.
        assertEquals(View.GONE, header.findViewById(R.id.three_list_line).getVisibility());
        // The wide banner opens the same item 118, the tile that stayed.
        assertEquals("118", ((ShoplistBean) click(R.id.home_image4, "find.ShopDetailActivity").getSerializableExtra("bean")).getId());
    }

    @Test
    public void newsRowsMoreAndTypesOpenTheirPages() throws Exception {
        open(true);
        // Adapter position 2 is the second news row, since position 0 is the header.
        View row = listView().getAdapter().getView(2, null, listView());
        row.findViewById(R.id.home_lly_2).performClick();
        Intent news = started("common.WebviewActivity");
        // News links point at the stub server's h5 pages with isapp=1.
        String url = server.getRoot() + "h5/news5.html?isapp=1";
        assertEquals(url, news.getStringExtra("url"));
        // The share URL adds the signed-in account, encoded by CommonUtil.encodeData.
        assertEquals(url + "&m=" + CommonUtil.encodeData("13800000001"), news.getStringExtra("rightUrl"));
        assertEquals("办公桌上的开运摆件", news.getStringExtra("mShareTitle"));
        row.findViewById(R.id.tv_more).performClick();
        assertEquals(Config.Url.UrlH5_ZX + "?isapp=1", started("common.WebviewActivity").getStringExtra("url"));
        ((AdapterView<?>) header.findViewById(R.id.zixun_GridView)).performItemClick(null, 1, 1);
        assertEquals(Config.Url.UrlH5_ZX + "?id=2&uid=1&isapp=1", started("common.WebviewActivity").getStringExtra("url"));
    }

    @Test
    public void pullingDownReloadsTheHome() throws Exception {
        open(true);
        // the featured master goes offline: the next online one of the highest grade is featured
        server.store.find("masters", "1").addProperty("status", "0");
        // The pull-to-refresh layout is the list's direct parent.
        PtrFrameLayout ptr = (PtrFrameLayout) listView().getParent();
        ptr.autoRefresh();
        // Ten seconds of wall time before the loop fails.
        long end = System.currentTimeMillis() + 10_000;
        // Ends only when the new master is shown and the refresh has finished.
        while (!text(R.id.god_name_text).equals("吴心悟") || ptr.isRefreshing()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // frame by frame: the pull-to-refresh scroller re-posts itself
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 100 tasks per frame, so a task that keeps reposting cannot stall the loop
            // within one frame.
            for (int i = 0; i < 100 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            // The pause gives the network reply time to arrive.
            Thread.sleep(5);
        }
    }

    @Test
    public void aShorterStatusListAfterAReloadSelectsItsFirstItem() throws Exception {
        open(true);
        AdapterView<?> strip = (AdapterView<?>) header.findViewById(R.id.myHorizontalListView);
        // Selects position 3, which the shorter list below no longer has.
        strip.performItemClick(null, 3, 3);
        JsonArray aspects = server.store.obj("home").getAsJsonArray("aspects");
        aspects.remove(3);
        // Removing index 3 and then 2 leaves two items, so the old selection is out of range.
        aspects.remove(2);
        reload(() -> strip.getAdapter().getCount() == 2);
        assertTrue(((ZhuangkuangBean) strip.getAdapter().getItem(0)).isOnclick());
        // With item 0 selected the status page opens with type=1.
        assertEquals(Config.Url.UrlH5_Status + "uid=1&type=1", click(R.id.status_Image, "common.WebviewActivity").getStringExtra("url"));
    }

    @Test
    public void entriesOpenNothingWhileTheHomeIsNotLoaded() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The server is down before the screen is built, so the home data never loads.
        server.stop(); // no network
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        header = ((HeaderViewListAdapter) listView().getAdapter()).getView(0, null, listView());
        // Lets the failed load settle before checking the entries.
        TestServer.waitFor(() -> true);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the sign-in started
        }
        // Each of these entries needs loaded home data and must start nothing without it.
        header.findViewById(R.id.check_detail_2).performClick();
        header.findViewById(R.id.status_Image).performClick();
        header.findViewById(R.id.recommend_image).performClick();
        header.findViewById(R.id.today_teacher_image).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Shows the main screen (signed in as user 1 or signed out) once its home page has loaded. */
    private void open(boolean signedIn) throws Exception {
        // Signing in before the build means the home loads with the user's readings.
        if (signedIn) {
            TestServer.signIn("13800000001", "123456");
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 0 of the wrapped list is the header holding the date, readings and entry views.
        header = ((HeaderViewListAdapter) listView().getAdapter()).getView(0, null, listView());
        // The master name is filled only once the home reply has arrived.
        TestServer.waitFor(() -> !text(R.id.god_name_text).isEmpty());
        // Later calls to started must see only intents the test's own taps caused.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the sign-in started
        }
    }

    private ListView listView() {
        // Looked up on every call through the fragment so the current view is used.
        return (ListView) main.getSupportFragmentManager().findFragmentById(R.id.fragment_home).getView().findViewById(R.id.listview);
    }

    private String text(int id) {
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    private Intent started(String screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Screen names are given relative to the activities package.
        assertEquals("com.app.tianqi.zwtj.ui.activities." + screen, intent.getComponent().getClassName());
        return intent;
    }

    private Intent click(int id, String screen) {
        header.findViewById(id).performClick();
        return started(screen);
    }

    /** Reloads the home as a sign-in does (its "login_success_refresh" broadcast). */
    private void reload(BooleanSupplier done) throws InterruptedException {
        main.sendBroadcast(new Intent("login_success_refresh"));
        // Sending the broadcast returns before the reload finishes, so the caller's condition
        // marks when the new data is shown.
        TestServer.waitFor(done);
    }
}
