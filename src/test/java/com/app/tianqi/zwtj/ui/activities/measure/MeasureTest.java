/*
 * Drives the measure screens end to end under Robolectric against a stub server that each test
 * starts fresh and stops. A test signs in, builds an activity, acts on its views, then checks
 * toasts, on-screen rows or the records the server stored. A screen opened by a click is fetched
 * with TestServer.next, and asynchronous loads are awaited with TestServer.waitFor before any
 * assertion reads them. The pick, text and row helpers drive or read views; row joins a row's
 * title and content with a full-width colon so one string can be compared.
 */
package com.app.tianqi.zwtj.ui.activities.measure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test keeps one test's saved persons out of the next; the counts below
        // (two listed, three stored) rest on its seeded data.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        // JUnit runs this even when the test fails, so the next setUp can start its own server.
        server.stop();
    }

    @Test
    public void addsAPersonWithABirthTimePickedOnTheDateScreen() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MeasureIndexActivity index = Robolectric.buildActivity(MeasureIndexActivity.class).setup().get();
        ListView list = (ListView) index.findViewById(R.id.listview);
        // The first account lists two persons; waiting for them first means the later count of
        // three can only come from the save.
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        ((TextView) index.findViewById(R.id.et_name)).setText("张小雨");
        index.findViewById(R.id.tv_woman).performClick();
        // Opens the date screen, whose sure button hands the picked time back to this screen, as
        // the saved birthday below shows.
        index.findViewById(R.id.tv_birthday).performClick();
        Activity date = TestServer.next(index);
        assertTrue(date instanceof DateActivity);
        pick(date, R.id.date_year, 2001);
        // In the solar mode used here the month picker is one-based: value 8 is stored as month 08
        // in the birthday.
        pick(date, R.id.date_month, 8);
        pick(date, R.id.date_day, 15);
        pick(date, R.id.date_hour, 10);
        date.findViewById(R.id.date_sure).performClick();
        index.findViewById(R.id.tv_rela).performClick();
        ListView relations = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.list_view);
        // Row position 3 of the relation dialog is stored as relation "4", as the last assertion
        // checks.
        relations.performItemClick(relations.getAdapter().getView(3, null, relations), 3, 3);
        index.findViewById(R.id.tv_save).performClick();
        TestServer.waitFor(() -> list.getAdapter().getCount() == 3);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The record is looked up by name in the stub store; uid "1" ties it to the signed-in
        // account.
        JsonObject saved = server.store.find("measurepersons", "username", "张小雨");
        assertEquals("1", saved.get("uid").getAsString());
        assertEquals("2001-08-15 10:00", saved.get("birthday").getAsString());
        assertEquals("4", saved.get("relation").getAsString());
    }

    @Test
    public void savingChecksNameBirthTimeAndRelation() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MeasureIndexActivity index = Robolectric.buildActivity(MeasureIndexActivity.class).setup().get();
        // The checks run in the order name, birth time, relation, and each failure stops the save
        // with its own toast.
        index.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) index.findViewById(R.id.et_name)).setText("张小雨");
        index.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择出生时间", ShadowToast.getTextOfLatestToast());
        index.findViewById(R.id.tv_birthday).performClick();
        // Confirming the date screen without moving any picker still counts as choosing a birth
        // time, so the next save fails on the relation instead.
        TestServer.next(index).findViewById(R.id.date_sure).performClick();
        index.findViewById(R.id.tv_save).performClick();
        assertEquals("请选择关系", ShadowToast.getTextOfLatestToast());
        // Three is the seeded count across all accounts, so none of the refused saves reached the
        // store.
        assertEquals(3, server.store.list("measurepersons").size());
    }

    @Test
    public void aPersonsZiweiChartIsComputedFromTheLunarBirth() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MeasureIndexActivity index = Robolectric.buildActivity(MeasureIndexActivity.class).setup().get();
        ListView list = (ListView) index.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // Opening the first listed person starts the chart screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity chart = TestServer.next(index);
        assertTrue(chart instanceof MeasureXXDetailActivity);
        LinearLayout rows = (LinearLayout) chart.findViewById(R.id.lly_list);
        // Waits for all fourteen rows so the indexed reads below never hit a half-built list.
        TestServer.waitFor(() -> rows.getChildCount() == 14);
        // 1990-05-20 08:00 = 庚午年四月廿六辰时: 命宫己丑 (霹雳火, 火六局), 紫微 in 戌 with 天相
        assertEquals("公历1990年5月20日 辰时（农历庚午年四月廿六）", text(chart, R.id.tv_birth));
        assertEquals("五行局：火六局", row(rows, 0));
        assertEquals("命宫（己丑）：空宫", row(rows, 2));
        assertEquals("子女宫（丙戌）：紫微、天相", row(rows, 5));
    }

    @Test
    public void eightPlateOpensAPersonsPillarsAndTheirDetail() throws Exception {
        TestServer.signIn("13800000001", "123456");
        EightPlateActivity plate = Robolectric.buildActivity(EightPlateActivity.class).setup().get();
        ListView list = (ListView) plate.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getAdapter().getCount() == 2);
        // Position 0 is the same first person as in the chart test, hence the 庚午 year pillar.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity pillars = TestServer.next(plate);
        LinearLayout rows = (LinearLayout) pillars.findViewById(R.id.lly_list);
        TestServer.waitFor(() -> rows.getChildCount() > 0);
        assertEquals("年柱：庚午", row(rows, 0));
        assertEquals("月柱：辛巳", row(rows, 1));
        assertEquals("日柱：乙酉", row(rows, 2));
        assertEquals("时柱：庚辰", row(rows, 3));
        // The done button on the pillars screen opens the detail screen, whose rows 5 and 6 hold
        // the day master's strength and the favourable elements.
        pillars.findViewById(R.id.tv_done).performClick();
        Activity detail = TestServer.next(pillars);
        LinearLayout detailRows = (LinearLayout) detail.findViewById(R.id.lly_list);
        TestServer.waitFor(() -> detailRows.getChildCount() > 0);
        assertEquals("日主：乙木，偏弱", row(detailRows, 5));
        assertEquals("喜用：水、木", row(detailRows, 6));
    }

    @Test
    public void eightDateShowsTheMomentsPillarsAndItsDos() throws Exception {
        TestServer.signIn("13800000001", "123456");
        EightDateActivity eightDate = Robolectric.buildActivity(EightDateActivity.class).setup().get();
        // With no date chosen the done button only toasts.
        eightDate.findViewById(R.id.tv_done).performClick();
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast());
        eightDate.findViewById(R.id.tv_birthday).performClick();
        Activity date = TestServer.next(eightDate);
        // Switches the date screen to lunar input; here month value 0 selects the first lunar
        // month, unlike the one-based solar picker of the first test.
        date.findViewById(R.id.date_lunar).performClick();
        pick(date, R.id.date_year, 2026);
        pick(date, R.id.date_month, 0);
        pick(date, R.id.date_day, 1);
        // Hour 12 falls in the 午 double hour that the birth line shows.
        pick(date, R.id.date_hour, 12);
        date.findViewById(R.id.date_sure).performClick();
        eightDate.findViewById(R.id.tv_done).performClick();
        Activity pillars = TestServer.next(eightDate);
        LinearLayout rows = (LinearLayout) pillars.findViewById(R.id.lly_list);
        // Ten rows: the pillars first, then the day officer at 7 and the day's dos at 8.
        TestServer.waitFor(() -> rows.getChildCount() == 10);
        // 农历 2026 正月初一 = 公历 2026-02-17, after 立春 (02-04): 丙午年 庚寅月 壬戌日
        assertEquals("公历2026年2月17日 午时（农历丙午年正月初一）", text(pillars, R.id.tv_birth));
        assertEquals("年柱：丙午", row(rows, 0));
        assertEquals("日柱：壬戌", row(rows, 2));
        assertEquals("值日：成日", row(rows, 7));
        assertEquals("宜：嫁娶 开市 入学 出行 祈福", row(rows, 8));
    }

    @Test
    public void personsAreTheSignedInUsersOnly() throws Exception {
        // Built signed out, so the list load is refused with a sign-in toast.
        EightPlateActivity plate = Robolectric.buildActivity(EightPlateActivity.class).setup().get();
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        TestServer.signIn("13800000002", "654321");
        // Person id "1" belongs to the first account, so the second account gets a not-found toast
        // and an empty list.
        Intent intent = new Intent().putExtra("id", "1");
        Activity pillars = Robolectric.buildActivity(EightCharactersActivity.class, intent).setup().get();
        TestServer.waitFor(() -> "测算人不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((LinearLayout) pillars.findViewById(R.id.lly_list)).getChildCount());
    }

    /** Turns a picker of the date screen to a value, as a user's swipe does. */
    private static void pick(Activity date, int id, int value) {
        NumberPicker picker = (NumberPicker) date.findViewById(id);
        int old = picker.getValue();
        picker.setValue(value);
        // NumberPicker.setValue does not call the change listener, so it is called by hand with
        // the old and new values the date screen reacts to.
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String row(LinearLayout rows, int i) {
        return ((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText() + "："
                + ((TextView) rows.getChildAt(i).findViewById(R.id.tv_content)).getText();
    }
}
