/*
 * Drives AskMysteryActivity under Robolectric against a StubServer that is started before each
 * test and stopped after it. The tests cover the paged answer list, buying and then playing an
 * answer, and the second tab, which requires sign-in. Each test builds the activity, finds its
 * ListView, then polls with settle or TestServer.waitFor until the server's replies are bound into
 * laid-out rows. Results are read from row views, toasts and dialogs, and also directly from
 * server.store records such as a user's coin and a question's countnum.
 */
package com.app.tianqi.zwtj.ui.activities.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AskMysteryActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown, so each test talks to its own instance.
        server = TestServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void answersShowAndPageOn() throws Exception {
        AskMysteryActivity ask = Robolectric.buildActivity(AskMysteryActivity.class).setup().get();
        ListView list = (ListView) ask.findViewById(R.id.listview);
        // Both checks are needed: the adapter can already report 10 rows before the ListView has
        // created child views, and until then row() returns null.
        settle(() -> rows(list) == 10 && row(list, 0) != null);
        assertEquals("婚后和婆婆相处不好怎么办？", text(row(list, 0), R.id.tv_title));
        assertEquals("59\"", text(row(list, 0), R.id.tv_time));
        assertEquals("18人偷听", text(row(list, 0), R.id.tv_content));
        assertEquals("50天玉(￥0.5)偷听", text(row(list, 0), R.id.tv_name));
        footer(list).performClick();
        // The footer tap loads the next page, which here grows the list from 10 to 13 rows.
        TestServer.waitFor(() -> rows(list) == 13);
    }

    @Test
    public void aBoughtAnswerPlaysAndIsCounted() throws Exception {
        TestServer.signIn("13800000001", "123456");
        AskMysteryActivity ask = Robolectric.buildActivity(AskMysteryActivity.class).setup().get();
        ListView list = (ListView) ask.findViewById(R.id.listview);
        settle(() -> row(list, 0) != null);
        voice(list, 0).performClick();
        assertEquals("是否花费50天玉偷听", dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        // Once the purchase goes through, the row's price label is cleared, so an empty label
        // marks the answer as bought.
        settle(() -> text(row(list, 0), R.id.tv_name).isEmpty());
        assertEquals("购买成功，点击收听", ShadowToast.getTextOfLatestToast());
        // The balance is read from the store rather than the screen; 150 reflects the 50 spent.
        assertEquals("150", server.store.find("users", "uid", "1").get("coin").getAsString());

        Thread.sleep(1000); // the screen takes one tap a second
        voice(list, 0).performClick();
        // The second tap plays the clip, and the server's listen count for question 13 goes from
        // the 18 shown earlier to 19.
        TestServer.waitFor(() -> server.store.find("masterquestions", "13").get("countnum").getAsString().equals("19"));
        assertTrue(((AnimationDrawable) ((ImageView) voice(list, 0).findViewById(R.id.iv_voice_anim)).getDrawable()).isRunning());
    }

    @Test
    public void myQuestionsNeedSignInAndShowAnswers() throws Exception {
        AskMysteryActivity guest = Robolectric.buildActivity(AskMysteryActivity.class).setup().get();
        tab(guest, 1);
        // As a guest, the second tab only shows a sign-in toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestServer.signIn("13800000002", "654321");
        AskMysteryActivity ask = Robolectric.buildActivity(AskMysteryActivity.class).setup().get();
        ListView list = (ListView) ask.findViewById(R.id.listview);
        tab(ask, 1);
        settle(() -> rows(list) == 10 && row(list, 2) != null);
        // Row 0 has no answer yet, while row 2 holds a written answer that opens a dialog instead
        // of playing.
        assertEquals("老师正在准备回答，请耐心等候", text(row(list, 0), R.id.tv_1)); // not answered yet
        voice(list, 2).performClick(); // a written answer
        assertEquals("您的命盘日主身弱，宜守不宜攻，明年春天再做决定。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString());
        footer(list).performClick();
        TestServer.waitFor(() -> rows(list) == 11);
    }

    private static int rows(ListView list) {
        // With a footer added, the ListView wraps the adapter, so getCount includes the footer;
        // for example, 11 minus 1 footer gives 10 data rows.
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    private static View footer(ListView list) {
        // The footer is the last adapter position; getView with a null convertView builds it, and
        // its first child is the clickable part.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** The row on screen at this position, or null. */
    private static View row(ListView list, int position) {
        // getChildAt indexes only the children on screen, so the first visible position is
        // subtracted; an index out of range gives null.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static View voice(ListView list, int position) {
        // Throws if the row is not on screen, so callers settle until the row exists first.
        return row(list, position).findViewById(R.id.voice_rly);
    }

    private static void tab(AskMysteryActivity ask, int index) {
        // The tabs sit two levels down: the bar's first child, then that child's first child,
        // holds one view per tab.
        ViewGroup bar = (ViewGroup) ask.findViewById(R.id.tablayout);
        ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(index).performClick();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Unlike the GodDetailActivityTest version, there is no null or showing check, so a dialog
        // must already be open.
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Waits until the condition holds, letting the screen lay out new rows meanwhile. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        TestServer.waitFor(() -> {
            // Idling 20 ms before each check lets queued UI work, such as binding new rows, run
            // between polls.
            TestServer.idleFor(20);
            return condition.getAsBoolean();
        });
    }
}
