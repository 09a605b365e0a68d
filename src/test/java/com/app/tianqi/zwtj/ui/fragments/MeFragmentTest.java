/*
 * Robolectric tests of MainActivity's fifth tab, run against a stub server that setUp starts
 * through TestServer and tearDown stops, once for every test. The signed-in test signs in through
 * TestServer before opening the tab, reads the header texts, then clicks each row and checks which
 * activity its intent names. The signed-out test checks the sign-in prompt, a toast given in place
 * of a screen, and the two rows that still open one. openMeTab empties the started-intent queue
 * first, so each read after a click sees only that click's intent.
 */
package com.app.tianqi.zwtj.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.common.RechargeActivity;
import com.app.tianqi.zwtj.ui.activities.login.ChangeNameActivity;
import com.app.tianqi.zwtj.ui.activities.login.LoginAvtivity;
import com.app.tianqi.zwtj.ui.activities.login.ModifyPwAvtivity;
import com.app.tianqi.zwtj.ui.activities.me.CollectFriendActivity;
import com.app.tianqi.zwtj.ui.activities.me.CulturalScoreActivity;
import com.app.tianqi.zwtj.ui.activities.me.HelpActivity;
import com.app.tianqi.zwtj.ui.activities.me.LiuyanListActivity;
import com.app.tianqi.zwtj.ui.activities.me.MyCardActivity;
import com.app.tianqi.zwtj.ui.activities.me.PersionActivity;
import com.app.tianqi.zwtj.ui.activities.me.ShopOrderActivity;
import com.app.tianqi.zwtj.ui.activities.me.SuggestActivity;
import com.app.tianqi.zwtj.ui.activities.me.sharemoney.ShareMoneyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The me tab: the signed-in user's data and a row to each me screen; signed out, the sign-in prompt. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {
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
    public void signedInTabShowsTheUserAndOpensEachScreen() throws Exception {
        TestServer.signIn("13800000001", "123456");
        MainActivity main = openMeTab();
        assertEquals("张明", text(main, R.id.me_name_tv));
        assertEquals("普通会员", text(main, R.id.me_vip_tv));
        assertEquals("13800000001", text(main, R.id.me_phone_tv));
        assertEquals("30", text(main, R.id.me_score_tv));

        // Each pair is a clickable view and the activity its click must start; both the header
        // line and me_persion lead to PersionActivity.
        Object[][] rows = {{R.id.me_header_line, PersionActivity.class}, {R.id.me_persion, PersionActivity.class},
                {R.id.me_order, ShopOrderActivity.class}, {R.id.me_card, MyCardActivity.class},
                {R.id.me_collect, CollectFriendActivity.class}, {R.id.me_liuyan, LiuyanListActivity.class},
                {R.id.me_score, CulturalScoreActivity.class}, {R.id.me_recharge, RechargeActivity.class},
                {R.id.me_share, ShareMoneyActivity.class}, {R.id.me_name, ChangeNameActivity.class},
                {R.id.me_pw, ModifyPwAvtivity.class}, {R.id.me_suggest, SuggestActivity.class},
                {R.id.me_help, HelpActivity.class}};
        for (Object[] row : rows) {
            main.findViewById((Integer) row[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only this click's intent; a click that starts nothing gives null, and the next line
            // then fails with a NullPointerException.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            // row[0] is a boxed Integer; equals boxes R.id.me_liuyan and compares the two id
            // values.
            if (row[0].equals(R.id.me_liuyan)) {
                assertEquals("1", started.getStringExtra("id"));
            }
        }
    }

    @Test
    public void signedOutTabPromptsToSignIn() throws Exception {
        MainActivity main = openMeTab();
        assertEquals("登录 / 注册", text(main, R.id.me_name_tv));
        main.findViewById(R.id.me_order).performClick();
        // Signed out, a row that needs an account shows this toast and starts nothing, which the
        // assertNull below confirms.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // The same header that opens PersionActivity when signed in opens the sign-in screen here.
        main.findViewById(R.id.me_header_line).performClick();
        assertEquals(LoginAvtivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Help needs no account, so it still opens while signed out.
        main.findViewById(R.id.me_help).performClick();
        assertEquals(HelpActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity openMeTab() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the tab is selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        TestServer.idleFor(100);
        // Each pass of the empty loop pops one queued intent and the loop stops at null, so
        // openMeTab returns with an empty queue.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the main screen itself started on opening
        }
        return main;
    }

    private static String text(MainActivity main, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
