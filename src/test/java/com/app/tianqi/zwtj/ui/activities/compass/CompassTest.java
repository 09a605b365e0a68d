/*
 * Tests the compass screens against a stub server. The live compass turns orientation-sensor
 * events into a heading, a direction text and a level bubble. The eight-directions screen lays out
 * a house from a heading or a saved record, and the position, layout and real-scene analyses pick
 * scenes that travel back as activity results. The record list renames and deletes saved records.
 * Helpers find views by id, text or tag and hand a finished screen's result to its parent by hand,
 * since Robolectric does not deliver results itself. Saving and listing records need a signed-in
 * session; without one they only toast.
 */
package com.app.tianqi.zwtj.ui.activities.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.models.ShopListEntry;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.find.ShopDetailActivity;
import com.app.tianqi.zwtj.ui.dialogs.BuyDialog;
import com.app.tianqi.zwtj.ui.dialogs.CustomEditDialog;
import com.app.tianqi.zwtj.ui.dialogs.ListItemDialog;
import com.app.tianqi.zwtj.ui.widgets.CompassPoint;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CompassTest {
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
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void headingAndBubbleFollowTheSensor_andTheHeadingGoesToTheEightDirections() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The orientation sensor is added to the shadow sensor manager before the screen is built,
        // so the screen finds a sensor to listen to.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        CompassActivity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // Before any sensor event has arrived, tapping 八宅分布 must start no screen.
        click(compass, "八宅分布");                                        // no heading yet: nothing to send
        assertNull(shadowOf(compass).getNextStartedActivity());
        // The event is re-sent on every poll because the listener may register after setup. The
        // loop ends once the direction text is filled.
        TestServer.waitFor(() -> {
            turn(sensors, orientation, 200, 0, 0);
            return text(compass, R.id.tv_fx).length() > 0;
        });
        // The title is direction name plus heading. 200 gives 正南:200.0 with 坐癸向丁, and 95.5 gives
        // 正东:95.5 with 坐酉向卯.
        assertEquals("正南:200.0", text(compass, R.id.tv_title));
        assertEquals("坐癸向丁", text(compass, R.id.tv_fx));
        turn(sensors, orientation, 95.5f, 0, 0);
        assertEquals("正东:95.5", text(compass, R.id.tv_title));
        assertEquals("坐酉向卯", text(compass, R.id.tv_fx));

        CompassPoint point = (CompassPoint) compass.findViewById(R.id.iv_point);
        int[] level = bubble(point);
        // The third value is roll. A roll of 45 must move the bubble's left edge to the right
        // while its top edge stays put.
        turn(sensors, orientation, 95.5f, 0, 45);
        int[] tilted = bubble(point);
        assertTrue(tilted[0] > level[0]);
        assertEquals(level[1], tilted[1]);

        click(compass, "我知道了");
        assertEquals(View.GONE, compass.findViewById(R.id.jiaozhun_view).getVisibility());
        click(compass, "风水学堂");
        Intent school = shadowOf(compass).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), school.getComponent().getClassName());
        assertTrue(school.getStringExtra("url").endsWith("fengshui.html"));
        click(compass, "八宅分布");
        Intent eight = shadowOf(compass).getNextStartedActivity();
        assertEquals(CompassEightActivity.class.getName(), eight.getComponent().getClassName());
        // The eight-directions screen receives the heading as float extra mAngle and the direction
        // name as fangwei.
        assertEquals(95.5f, eight.getFloatExtra("mAngle", -1), 0.001f);
        assertEquals("正东", eight.getStringExtra("fangwei"));
        compass.findViewById(R.id.tv_title_right1).performClick();
        assertEquals(CompassRecordActivity.class.getName(), shadowOf(compass).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void eightDirectionsShowTheHouseOfTheHeading_andSaveAsANamedRecord() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // Heading 200 facing 正南 gives 坎宅（坐北向南）. The slots run from index 0, 正北, clockwise to index
        // 7, 西北.
        CompassEightActivity eight = eight(new Intent().putExtra("mAngle", 200f).putExtra("fangwei", "正南"));
        assertEquals("坎宅（坐北向南）", text(eight, R.id.tv_guawei));
        assertEquals("正南:200.0", text(eight, R.id.tv_fx));
        String[] labels = {"正北伏位", "东北五鬼", "正东天医", "东南生气", "正南延年", "西南绝命", "正西祸害", "西北六煞"};
        // Each slot's first child is its label and its second child is its scene; only index 4,
        // 正南, holds 大门. Labels ending in 绝命, 五鬼, 祸害 or 六煞 get the calculate_xiong mark, and every
        // other label gets calculate_ji.
        for (int i = 0; i < 8; i++) {
            assertEquals(labels[i], slot(eight, i, 0));
            assertEquals(i == 4 ? "大门" : "", slot(eight, i, 1));
            assertEquals(labels[i].endsWith("绝命") || labels[i].endsWith("五鬼") || labels[i].endsWith("祸害") || labels[i].endsWith("六煞")
                    ? R.drawable.calculate_xiong : R.drawable.calculate_ji, shadowOf(eight.findViewById(R.id.jx1 + i).getBackground()).getCreatedFromResId());
        }

        click(eight, "保存记录");
        TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        // The saved record is expected under id 4 with uid 1 and angle "200.0". Its sstr lists the
        // eight scenes in slot order, with "0" for each empty slot.
        JsonObject saved = server.store.find("luopan_records", "4");
        assertEquals("1", saved.get("uid").getAsString());
        assertEquals("200.0", saved.get("angle").getAsString());
        assertEquals("0,0,0,0,大门,0,0,0", saved.get("sstr").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog names the record 坎宅记录3 and the save button becomes 保存修改. Confirming opens the
        // record list.
        assertTrue(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString().contains("坎宅记录3"));
        assertEquals("保存修改", text(eight, R.id.tv_done1));
        dialog.findViewById(R.id.tv_done).performClick();
        assertEquals(CompassRecordActivity.class.getName(), shadowOf(eight).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSceneChosenInTheDirectionAndLayoutAnalysesGoesBackToTheRecord_andBackSavesIt() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // Record 2 holds heading 95.5. Its house is 兑宅 with 大门 at 正东 (slot 2) and 卫生间 at 西南 (slot
        // 5).
        CompassEightActivity eight = eight(new Intent().putExtra("mRid", "2"));
        assertEquals("兑宅（坐西向东）", text(eight, R.id.tv_guawei));
        assertEquals("正东:95.5", text(eight, R.id.tv_fx));
        assertEquals("正北祸害", slot(eight, 0, 0));
        assertEquals("大门", slot(eight, 2, 1));
        assertEquals("卫生间", slot(eight, 5, 1));

        // lly1 is the 正北 slot, and tapping it opens position analysis for that direction. The grid
        // fills with seven scene cells, and the 祸害 direction scores 40% with the xiong mark.
        eight.findViewById(R.id.lly1).performClick();
        PositonAnalysisActivity position = (PositonAnalysisActivity) TestServer.next(eight);
        ViewGroup grid = (ViewGroup) position.findViewById(R.id.postion_analysis_gridview);
        TestServer.waitFor(() -> grid.getChildCount() == 7);
        assertEquals("40%", text(position, R.id.tv_baifenbi));
        assertTrue(text(position, R.id.tv_desc).startsWith("正北属坎卦，五行属水。在本宅为祸害位（禄存星）"));
        assertEquals(R.drawable.calculate_xiong, shadowOf(position.findViewById(R.id.iv_ji).getBackground()).getCreatedFromResId());

        // Choosing 储物间 confirms the change and opens layout analysis. Its second row reads 储物间布局
        // rated 宜60%, and of the product images only the second and first are shown.
        LayoutAnalysisActivity layout = (LayoutAnalysisActivity) chooseScene(position, "储物间");
        ViewGroup rows = (ViewGroup) layout.findViewById(R.id.content_view);
        TestServer.waitFor(() -> rows.getChildCount() == 3);
        assertEquals("储物间布局", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("宜60%", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.home_image2).getVisibility());
        assertEquals(View.GONE, layout.findViewById(R.id.home_image3).getVisibility());
        layout.findViewById(R.id.home_image1).performClick();
        Intent shop = shadowOf(layout).getNextStartedActivity();
        assertEquals(ShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The first product image opens shop detail with the product passed as a serializable
        // bean.
        assertEquals("招财貔貅", ((ShopListEntry.ContentBean.ShoplistBean) shop.getSerializableExtra("bean")).getShop_name());

        // The title's back arrow finishes the layout screen. The result is then passed up two
        // levels by hand until the 正北 slot reads 储物间.
        layout.findViewById(R.id.iv_title_left1).performClick();
        passResult(layout, position);
        passResult(position, eight);
        assertEquals("储物间", slot(eight, 0, 1));

        // Backing out of the eight-directions screen asks to save. Confirming writes the record,
        // so sstr becomes 储物间,0,大门,书房,0,卫生间,0,0, and finishes the screen.
        eight.findViewById(R.id.iv_title_left1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(eight::isFinishing);
        assertEquals("储物间,0,大门,书房,0,卫生间,0,0", server.store.find("luopan_records", "2").get("sstr").getAsString());
    }

    @Test
    public void realSceneAnalysisJudgesEachDirectionsScene_andAChosenSceneGoesBack() throws Exception {
        CompassEightActivity eight = eight(new Intent().putExtra("mAngle", 200f).putExtra("fangwei", "正南"));
        click(eight, "实景分析");
        RealSceneAnalysisActivity real = (RealSceneAnalysisActivity) TestServer.next(eight);
        ViewGroup rows = (ViewGroup) real.findViewById(R.id.content_view);
        TestServer.waitFor(() -> rows.getChildCount() == 8);
        // With only the door set, the summary counts one placed direction, one of them favourable.
        assertEquals("坎宅（坐北向南），属东四宅。已布置1个方位，其中1处得宜，布局合理。", text(real, R.id.tv_desc));
        View door = rows.getChildAt(4);
        assertEquals("正南延年", ((TextView) door.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("大门", ((TextView) door.findViewById(R.id.tv_changjing)).getText().toString());
        assertEquals(R.drawable.calculate_ji, shadowOf(door.findViewById(R.id.iv_ji).getBackground()).getCreatedFromResId());
        assertTrue(((TextView) door.findViewById(R.id.tv_content)).getText().toString().contains("大门为纳气之口"));
        assertEquals("未设置场景", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_changjing)).getText().toString());
        // An unset direction shows 未设置场景, and its mark is INVISIBLE, so it still takes its space
        // in the row.
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.iv_ji).getVisibility());

        // Row 2 is 正东. Choosing 卫生间 there is rated 忌10%, and system back carries the choice
        // through three results to slot 2.
        rows.getChildAt(2).performClick();
        PositonAnalysisActivity position = (PositonAnalysisActivity) TestServer.next(real);
        ViewGroup grid = (ViewGroup) position.findViewById(R.id.postion_analysis_gridview);
        TestServer.waitFor(() -> grid.getChildCount() == 7);
        LayoutAnalysisActivity layout = (LayoutAnalysisActivity) chooseScene(position, "卫生间");
        ViewGroup layoutRows = (ViewGroup) layout.findViewById(R.id.content_view);
        TestServer.waitFor(() -> layoutRows.getChildCount() == 3);
        assertEquals("忌10%", ((TextView) layoutRows.getChildAt(1).findViewById(R.id.tv_desc)).getText().toString());
        layout.onBackPressed();
        passResult(layout, position);
        passResult(position, real);
        passResult(real, eight);
        assertEquals("卫生间", slot(eight, 2, 1));
    }

    @Test
    public void recordsListTheUsersOwn_andRenameAndDelete() throws Exception {
        TestServer.signIn("13800000001", "123456");
        CompassRecordActivity records = Robolectric.buildActivity(CompassRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listview);
        // The stub holds two records for this user, listed 公司办公室 then 我的新家. Tapping the second
        // opens it with mRid "1".
        TestServer.waitFor(() -> list.getChildCount() == 2);
        assertEquals("公司办公室", row(list, 0));
        assertEquals("我的新家", row(list, 1));
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("1", shadowOf(records).getNextStartedActivity().getStringExtra("mRid"));

        // Option 0 of the long-press list opens an edit dialog prefilled with the current name.
        // Saving updates both the row and rname in the store.
        pickOption(list, 1, 0);
        CustomEditDialog edit = (CustomEditDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) edit.findViewById(R.id.et_content);
        assertEquals("我的新家", name.getText().toString());
        name.setText("海边的家");
        edit.findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> "海边的家".equals(row(list, 1)));
        assertEquals("海边的家", server.store.find("luopan_records", "1").get("rname").getAsString());

        // Option 1 asks 确定删除公司办公室？. Confirming removes record 2 from the store and leaves one row.
        pickOption(list, 0, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定删除公司办公室？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> list.getChildCount() == 1);
        assertNull(server.store.find("luopan_records", "2"));
        assertEquals("海边的家", row(list, 0));
    }

    @Test
    public void recordsNeedTheirOwnersSession() throws Exception {
        // Without a session, saving toasts 请先登录 and stores no record 4, and opening the record
        // list toasts the same.
        CompassEightActivity eight = eight(new Intent().putExtra("mAngle", 10f).putExtra("fangwei", "正北"));
        click(eight, "保存记录");
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.store.find("luopan_records", "4"));
        ShadowToast.reset();
        Robolectric.buildActivity(CompassRecordActivity.class).setup();
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        TestServer.signIn("13800000001", "123456");
        // Record 3 yields the toast 记录不存在. With no house loaded, 实景分析 then starts nothing.
        CompassEightActivity missing = Robolectric.buildActivity(CompassEightActivity.class, new Intent().putExtra("mRid", "3")).setup().get();
        TestServer.waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(missing, "实景分析");                                        // no house to analyse
        assertNull(shadowOf(missing).getNextStartedActivity());
    }

    @Test
    public void anEmptyNameIsRefused() throws Exception {
        TestServer.signIn("13800000001", "123456");
        CompassRecordActivity records = Robolectric.buildActivity(CompassRecordActivity.class).setup().get();
        ListView list = (ListView) records.findViewById(R.id.listview);
        TestServer.waitFor(() -> list.getChildCount() == 2);
        pickOption(list, 1, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_content)).setText("  ");
        edit.findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> "名称不能为空".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我的新家", server.store.find("luopan_records", "1").get("rname").getAsString());
    }

    @Test
    public void theDoorsDirectionOffersOnlyTheDoor() throws Exception {
        // At the door's direction the grid offers one cell, already marked as chosen. Tapping it
        // opens no dialog and the screen stays open.
        Intent intent = new Intent().putExtra("mFangwei", "正南延年").putExtra("mType", "大门");
        PositonAnalysisActivity position = Robolectric.buildActivity(PositonAnalysisActivity.class, intent).setup().get();
        ViewGroup grid = (ViewGroup) position.findViewById(R.id.postion_analysis_gridview);
        TestServer.waitFor(() -> grid.getChildCount() == 1);
        assertEquals("85%", text(position, R.id.tv_baifenbi));
        assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.choose_position_image).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        grid.getChildAt(0).findViewById(R.id.position_thing_rela).performClick();
        assertTrue(ShadowDialog.getLatestDialog() == before);
        assertFalse(position.isFinishing());
    }

    private static void turn(SensorManager sensors, Sensor sensor, float heading, float pitch, float roll) {
        // The values are heading, pitch and roll in that order. The 50 of idling lets the screen's
        // posted updates run before the caller reads the views.
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[]{heading, pitch, roll}).build());
        TestServer.idleFor(50);
    }

    /** The left and top of the bubble as the level draws it. */
    private static int[] bubble(CompassPoint point) {
        // The bitmap matches the view's size, so a view not yet laid out (width or height 0) makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(point.getWidth(), point.getHeight(), Bitmap.Config.ARGB_8888);
        point.draw(new Canvas(bitmap));
        int[] corner = {Integer.MAX_VALUE, Integer.MAX_VALUE};
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // The top 8 bits of a pixel are alpha, so any pixel that is not fully transparent
                // counts. The x and y minimums are kept separately, giving the top-left corner of
                // the drawn bounds; a blank drawing returns MAX_VALUE for both.
                if (bitmap.getPixel(x, y) >>> 24 != 0) {
                    corner[0] = Math.min(corner[0], x);
                    corner[1] = Math.min(corner[1], y);
                }
            }
        }
        return corner;
    }

    private static CompassEightActivity eight(Intent intent) throws InterruptedException {
        CompassEightActivity eight = Robolectric.buildActivity(CompassEightActivity.class, intent).setup().get();
        // The house text is filled once the heading from the extras, or the loaded record, has
        // been turned into a house.
        TestServer.waitFor(() -> text(eight, R.id.tv_guawei).length() > 0);
        return eight;
    }

    /** Taps the scene's cell, confirms, and opens the layout analysis it starts. */
    private static Activity chooseScene(PositonAnalysisActivity position, String scene) throws Exception {
        ViewGroup grid = (ViewGroup) position.findViewById(R.id.postion_analysis_gridview);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i).findViewById(R.id.position_thing_rela);
            // Cells are matched by their tag and the loop does not stop at a match. If no cell
            // matches, the latest dialog is an older one and the text check below fails.
            if (scene.equals(cell.getTag())) {
                cell.performClick();
            }
        }
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定将该方位的场景修改为" + scene + "？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        confirm.findViewById(R.id.tv_done).performClick();
        return TestServer.next(position);
    }

    /** Hands the finished screen's result to the screen that started it. */
    private static void passResult(Activity child, Activity parent) {
        assertTrue(child.isFinishing());
        // The child must already be finishing. The parent gets the child's launching intent,
        // result code and result intent, as onActivityResult would.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Long-presses a record and picks an option of the list that pops up. */
    private static void pickOption(ListView list, int position, int option) {
        // The long-click listener is called directly, with the position passed as both position
        // and id. The idle lets the option list lay out its rows before one is clicked.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ListItemDialog dialog = (ListItemDialog) ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.list_view);
        TestServer.idleFor(10);
        options.performItemClick(options.getChildAt(option), option, option);
    }

    private static String row(ListView list, int position) {
        // Idling first lets pending adapter updates reach the rows. A missing row gives null, so
        // waitFor conditions can compare before the list has filled.
        TestServer.idleFor(10);
        View row = list.getChildAt(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.record_name)).getText().toString();
    }

    private static String slot(CompassEightActivity eight, int index, int child) {
        // Relies on the slot ids running in sequence from lly1, so lly1 + index is slot index.
        return ((TextView) ((LinearLayout) eight.findViewById(R.id.lly1 + index)).getChildAt(child)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view that shows this text, as a user does. */
    private static void click(Activity activity, String label) {
        // The label doubles as the failure message, so a missing text names itself.
        assertTrue(label, click(activity.getWindow().getDecorView(), label));
    }

    private static boolean click(View view, String label) {
        // contentEquals compares the characters of the view's CharSequence text. The first match
        // in depth-first order is tapped and its performClick result is returned.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) {
                    return true;
                }
            }
        }
        return false;
    }
}
