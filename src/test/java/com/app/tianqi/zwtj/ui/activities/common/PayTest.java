/*
 * Tests top-ups after signing in. RechargeActivity and CulturalScoreActivity each create an order
 * on the server and start a pay chooser, whose orderNum extra finds that order in the server's
 * store. Paying through zhifubao_rela ends in a failure dialog with the order still unpaid.
 * weixin_rela is hidden until more is pressed; choosing it records a pay type, but no answer
 * comes, so the chooser stays open and the order stays unpaid.
 */
package com.app.tianqi.zwtj.ui.activities.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.BroadCase;
import com.app.tianqi.zwtj.ui.activities.me.CulturalScoreActivity;
import com.app.tianqi.zwtj.ui.dialogs.SimpleDialog;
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

/** Top-ups (天玉, 文化分) and the pay chooser: Alipay answers unpaid, WeChat is not installed. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000001", "123456");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Looks the order up afresh on each call, so assertions read the store's current fields after
     * the server has changed them.
     */
    private JsonObject order(Activity payChooser) {
        return server.store.find("orders", "order_num", payChooser.getIntent().getStringExtra("orderNum"));
    }

    /**
     * Returns the latest dialog only if it is a SimpleDialog that is showing, otherwise null, so
     * waitFor can poll it until the failure appears.
     */
    private static SimpleDialog failure() {
        return ShadowDialog.getLatestDialog() instanceof SimpleDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (SimpleDialog) ShadowDialog.getLatestDialog() : null;
    }

    @Test
    public void coinPackIsOrderedAndAlipayLeavesItUnpaid() throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        ListView packs = (ListView) recharge.findViewById(R.id.recharge_gridview);
        // Four packs means the pack list reply has arrived and filled the adapter.
        TestServer.waitFor(() -> packs.getAdapter().getCount() == 4);
        assertEquals("当前的天玉剩余：200", text(recharge, R.id.user_coin));
        // Building row 1 directly through getView gives a clickable buy button without depending
        // on the ListView's layout.
        packs.getAdapter().getView(1, null, packs).findViewById(R.id.tv_buy).performClick();
        // Confirms the purchase in the dialog the buy button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        TestServer.waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Activity pay = TestServer.next(recharge);
        assertEquals("￥30", text(pay, R.id.price));
        assertEquals("天玉充值", text(pay, R.id.shop_name));

        pay.findViewById(R.id.zhifubao_rela).performClick();
        TestServer.waitFor(() -> failure() != null);
        assertEquals("支付失败", ((TextView) failure().findViewById(R.id.tv_content)).getText().toString());
        assertEquals("0", order(pay).get("paid").getAsString());
        assertEquals("300", order(pay).get("amount").getAsString());
        failure().findViewById(R.id.tv_done).performClick();
        // Confirming the failure dialog closes the pay chooser.
        assertEquals(true, pay.isFinishing());
    }

    @Test
    public void culturePointsShowTheBalanceAndWeChatIsNotInstalled() throws Exception {
        CulturalScoreActivity culture = Robolectric.buildActivity(CulturalScoreActivity.class).setup().get();
        TestServer.waitFor(() -> text(culture, R.id.cultural_score).equals("30"));
        TextView amount = (TextView) culture.findViewById(R.id.edit_cultural);
        // Setting 0 clears the field, so the next click finds no amount and asks for one.
        amount.setText("0");
        assertEquals("", amount.getText().toString());
        culture.findViewById(R.id.quit_add).performClick();
        assertEquals("请输入文化分数量", ShadowToast.getTextOfLatestToast());
        amount.setText("25");
        // The price follows the typed amount one to one: 25 points show ￥25.
        assertEquals("￥25", text(culture, R.id.cultural_price));
        culture.findViewById(R.id.quit_add).performClick();
        TestServer.waitFor(() -> shadowOf(culture).peekNextStartedActivity() != null);
        Activity pay = TestServer.next(culture);
        assertEquals("文化分充值", text(pay, R.id.shop_name));

        assertEquals(View.GONE, pay.findViewById(R.id.weixin_rela).getVisibility());
        pay.findViewById(R.id.more).performClick();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.weixin_rela).getVisibility());
        pay.findViewById(R.id.weixin_rela).performClick();
        // Waits until the order records a pay type, which shows the choice reached the server.
        TestServer.waitFor(() -> order(pay).has("paytype"));
        // A second of looper time gives any answer a chance to arrive; none should.
        TestServer.idleFor(1000);
        // the WeChat SDK finds no WeChat app here: sendReq refuses, nothing answers, the chooser stays
        assertEquals(BroadCase.NO_RESP, BroadCase.WX_RESP_CODE);
        assertNull(failure());
        assertNull(shadowOf(pay).getNextStartedActivity());
        assertFalse(pay.isFinishing());
        assertEquals("0", order(pay).get("paid").getAsString());
    }
}
