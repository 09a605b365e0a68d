/*
 * Exercises GodDetailActivity under Robolectric against a StubServer started per test. The tests
 * cover the master header and paged services, buying a service in RMB or coin, following and
 * unfollowing, the rules page and share dialog, buying and playing voice answers, and asking
 * questions. open() starts the activity with a master id extra and blocks until the header name
 * and at least one row are bound, so every test begins on a loaded screen. Actions go through the
 * real views (bottom bar, header tabs, dialog buttons), and outcomes are checked in views, toasts
 * and started intents as well as in server.store records such as users, masters, masterorders and
 * masterquestions. rebind re-runs the adapter to check that state on the ask row survives a
 * rebind.
 */
package com.app.tianqi.zwtj.ui.activities.god;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.core.Config;
import com.app.tianqi.zwtj.ui.activities.common.ChoosePayWayActivity;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.dialogs.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GodDetailActivityTest {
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
    public void headerShowsTheMasterAndServicesPageOn() throws Exception {
        // Master 2 is the busy one, so its status reads 忙碌.
        GodDetailActivity detail = open("2");
        ListView list = list(detail);
        assertEquals("慧明法师", text(list, R.id.tv_name));
        assertEquals("忙碌", text(list, R.id.tv_status));
        assertEquals(10, rows(list));
        assertTrue(texts(list).contains("八字详批"));
        footer(list).performClick();
        // The second page adds two services, growing the list from 10 to 12.
        TestServer.waitFor(() -> rows(list) == 12);

        // scrolled past the banner, the tabs float over the list
        View floating = ((ViewGroup) list.getParent().getParent()).getChildAt(1);
        // The floating tab bar is the second child of the list's grandparent; it starts hidden
        // while the banner is on screen.
        assertFalse(floating.isShown());
        list.setSelection(3);
        // setSelection(3) scrolls past the header, and settle gives layout and scroll handling
        // time to show the floating bar.
        settle(floating::isShown);
    }

    @Test
    public void buyingAServiceInRmbOpensThePayChooser() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        // Nothing is selected yet, so the buy button only shows a toast and opens no dialog.
        clickBuy(detail);
        assertEquals("请选择一个服务", ShadowToast.getTextOfLatestToast());

        // Item positions count the header rows, so adding the header count targets the first
        // service.
        list.performItemClick(null, list.getHeaderViewsCount(), 0); // 八字详批, 30 RMB
        clickBuy(detail);
        assertEquals("是否花费30人民币购买八字详批", dialogText());
        dialogDone();
        // The order is created on the server before the pay chooser starts, so this polls; peek
        // leaves the intent queued for getNextStartedActivityForResult below.
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ChoosePayWayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Services use request code 2, while questions use 3 (see askingInRmbOpensThePayChooser).
        assertEquals(2, pay.requestCode);
        assertEquals("30", pay.intent.getStringExtra("totalPrice"));
        assertEquals("八字详批", pay.intent.getStringExtra("shop_name"));
        // The stored order is still unpaid (paystatus "0"), and its ordernum must be the one
        // handed to the pay chooser.
        JsonObject order = server.store.list("masterorders").get(0).getAsJsonObject();
        assertEquals(order.get("ordernum").getAsString(), pay.intent.getStringExtra("orderNum"));
        assertEquals("0", order.get("paystatus").getAsString());
    }

    @Test
    public void buyingAServiceInCoinPaysFromTheBalanceAndLeadsToTheChat() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity detail = open("2"); // busy: the server asks first
        ListView list = list(detail);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0); // 流年运势, 120 天玉
        clickBuy(detail);
        assertEquals("是否花费120天玉购买流年运势", dialogText());
        dialogDone();
        // For a busy master a second confirmation follows, and the balance is still 200 at this
        // point.
        TestServer.waitFor(() -> dialogText().startsWith("慧明法师老师当前忙碌"));
        assertEquals("200", user("1").get("coin").getAsString());
        dialogDone();
        TestServer.waitFor(() -> dialogText().equals("购买服务成功，是否现在开始与老师对话？"));
        // The coin is taken only after the second confirmation: 200 - 120 = 80.
        assertEquals("80", user("1").get("coin").getAsString());
        // Waits for the stored order and for row 1's icon to switch to the talk selector, which
        // marks the service as bought.
        settle(() -> server.store.list("masterorders").size() == 1 && icon(list, 1) == R.drawable.selector_master_talk);

        // a bought service opens the chat (the IM stand-in shows nothing) instead of being selected
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        // Tapping a bought row keeps the talk icon and does not select it, so the next buy tap
        // toasts again for a missing choice.
        assertEquals(R.drawable.selector_master_talk, icon(list, 1));
        clickBuy(detail);
        assertEquals("请选择一个服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyingNeedsSignInAndEnoughCoin() throws Exception {
        GodDetailActivity guest = open("1");
        clickBuy(guest);
        // A guest's buy tap stops at the sign-in toast, before any price dialog.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestServer.signIn("13800000002", "654321"); // 10 天玉
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        list.performItemClick(null, list.getHeaderViewsCount() + 1, 0);
        clickBuy(detail);
        dialogDone();
        TestServer.waitFor(() -> "天玉余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the balance stays at 10 and no order is stored.
        assertEquals("10", user("2").get("coin").getAsString());
        assertEquals(0, server.store.list("masterorders").size());
    }

    @Test
    public void followAndUnfollowWithTheFanDialog() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity early;
        // The store's lock is held while the activity is built and the icon tapped, so that tap
        // happens before the services are bound.
        synchronized (server.store) { // the services have not arrived: the icon does nothing yet
            early = Robolectric.buildActivity(GodDetailActivity.class, new Intent().putExtra("id", "1")).setup().get();
            list(early).findViewById(R.id.iv_fllow).performClick();
        }
        TestServer.waitFor(() -> true);
        // Fans are still 300 after the lock is released, so the early tap changed nothing on the
        // server.
        assertEquals("300", server.store.find("masters", "1").get("fans").getAsString());
        GodDetailActivity detail = open("1");
        ImageView follow = (ImageView) list(detail).findViewById(R.id.iv_fllow);
        follow.performClick();
        // The icon switches to the cancel drawable once the follow succeeds; the fans count goes
        // from 300 to 301.
        TestServer.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.master_cancel);
        assertEquals("恭喜您，您已经成为玄清道长老师的粉丝！每人只能关注一位老师，可取消关注！", dialogText());
        assertEquals("301", server.store.find("masters", "1").get("fans").getAsString());

        follow.performClick();
        // A second tap on a followed master asks for confirmation first; nothing changes until
        // dialogDone.
        assertEquals("您确定要取消关注玄清道长老师吗?取消后，您将不再是TA的粉丝.", dialogText());
        dialogDone();
        TestServer.waitFor(() -> shadowOf(follow.getDrawable()).getCreatedFromResId() == R.drawable.master_concern);
        // Unfollowing brings fans back to 300, leaving one entry in masterfans.
        assertEquals("300", server.store.find("masters", "1").get("fans").getAsString());
        assertTrue(server.store.list("masterfans").size() == 1);
    }

    @Test
    public void followingASecondMasterIsRefused() throws Exception {
        TestServer.signIn("13800000002", "654321"); // follows 慧明法师
        GodDetailActivity detail = open("1");
        list(detail).findViewById(R.id.iv_fllow).performClick();
        // This user already follows master 2, so following master 1 is refused with a toast and
        // the fans count stays at 300.
        TestServer.waitFor(() -> "每人只能关注一位老师，请先取消关注慧明法师老师".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("300", server.store.find("masters", "1").get("fans").getAsString());
    }

    @Test
    public void rulesPageAndShare() throws Exception {
        GodDetailActivity detail = open("1");
        // The rules page opens as a guest; the title's right button starts WebviewActivity with
        // the rules URL and title.
        detail.findViewById(R.id.tv_title_right1).performClick();
        Intent rules = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(Config.Url.UrlH5_Desguize, rules.getStringExtra("url"));
        assertEquals("规则说明", rules.getStringExtra("title"));

        TestServer.signIn("13800000001", "123456");
        ((ViewGroup) detail.findViewById(R.id.bottom_view)).getChildAt(0).performClick();
        // The share button is the bottom bar's first child, and tapping it shows a ShareDialog.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof ShareDialog && share.isShowing());
        // The share option tagged "0" is tapped; with WeChat not installed in the test environment
        // it only toasts.
        share.findViewById(R.id.content_view).findViewWithTag("0").performClick();
        assertEquals("请下载安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceAnswerIsBoughtThenPlayedAndStopped() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        // Tab 1 lists voice clips, and rows are found by the voice area's tag rather than by
        // position.
        tab(list, 1);
        settle(() -> rows(list) == 10 && voice(list, 0) != null);
        // The price label sits beside the voice area, so it is read from the area's parent.
        assertEquals("50天玉偷听", text(voice(list, 0).getParent(), R.id.tv_name));
        voice(list, 0).performClick();
        assertEquals("是否花费50天玉购买", dialogText());
        dialogDone();
        // An empty price label marks the clip as bought; the balance drops from 200 to 150.
        settle(() -> text(voice(list, 0).getParent(), R.id.tv_name).isEmpty());
        assertEquals("150", user("1").get("coin").getAsString());

        Thread.sleep(1000); // the screen takes one tap a second
        View clip = voice(list, 0);
        clip.performClick();
        ImageView icon = (ImageView) clip.findViewById(R.id.iv_voice_anim);
        assertTrue(((AnimationDrawable) icon.getDrawable()).isRunning());
        // Playing is counted on the server, raising question 11's countnum to 42.
        TestServer.waitFor(() -> server.store.find("masterquestions", "11").get("countnum").getAsString().equals("42"));

        Thread.sleep(1000);
        voice(list, 0).performClick(); // tapping the playing clip stops it
        assertFalse(((AnimationDrawable) icon.getDrawable()).isRunning());
        // Idling one second after the stop shows that stopping adds no second count; it stays at
        // 42.
        TestServer.idleFor(1000);
        assertEquals("42", server.store.find("masterquestions", "11").get("countnum").getAsString());
    }

    @Test
    public void askingInCoinStoresTheQuestion() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        tab(list, 2);
        // The ask form is part of tab 2's content, so settle waits until its submit button exists.
        settle(() -> list.findViewById(R.id.tv_ask_done) != null);
        assertEquals("选择问题类型，写下您的问题，老师将以语音为您解答", text(list, R.id.ques_title));
        list.findViewById(R.id.tv_ask_done).performClick();
        // Submitting with no text only toasts.
        TestServer.waitFor(() -> "请输入提问内容".equals(ShadowToast.getTextOfLatestToast()));

        // Type buttons have ids offset from R.id.godVoiveName by their index, and choosing one
        // rewrites the submit label with that type's price.
        list.findViewById(R.id.godVoiveName + 1).performClick(); // 财运, 100 天玉
        assertEquals("100天玉  我要提问", text(list, R.id.tv_ask_done));
        ((EditText) list.findViewById(R.id.et_content)).setText("下半年能升职吗？");
        list.findViewById(R.id.tv_ask_done).performClick();
        TestServer.waitFor(() -> "是否花费100天玉提问".equals(dialogText()));
        dialogDone();
        TestServer.waitFor(() -> "提问成功，请耐心等候老师的回答!".equals(dialogText()));
        JsonObject question = last("masterquestions");
        assertEquals("下半年能升职吗？", question.get("problem").getAsString());
        // Type index 1 is stored as service_id "2"; is_open "1" is the public default, and paid
        // "1" because coin covered it.
        assertEquals("2", question.get("service_id").getAsString());
        assertEquals("1", question.get("is_open").getAsString());
        assertEquals("1", question.get("paid").getAsString());
        // The balance is 200 - 100 = 100.
        assertEquals("100", user("1").get("coin").getAsString());
    }

    @Test
    public void askingInRmbOpensThePayChooser() throws Exception {
        TestServer.signIn("13800000001", "123456");
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        tab(list, 2);
        settle(() -> list.findViewById(R.id.tv_ask_done) != null);
        list.findViewById(R.id.godVoiveName + 2).performClick(); // 婚恋, 30 RMB
        ((EditText) list.findViewById(R.id.et_content)).setText("什么时候结婚？");
        list.findViewById(R.id.tv_ask_done).performClick();
        TestServer.waitFor(() -> "是否花费30人民币提问".equals(dialogText()));
        dialogDone();
        TestServer.waitFor(() -> shadowOf(detail).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pay = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ChoosePayWayActivity.class.getName(), pay.intent.getComponent().getClassName());
        // Questions use request code 3, and shop_name is the fixed "提问" rather than the type's
        // name.
        assertEquals(3, pay.requestCode);
        assertEquals("30", pay.intent.getStringExtra("totalPrice"));
        assertEquals("提问", pay.intent.getStringExtra("shop_name"));
        assertEquals(last("masterorders").get("ordernum").getAsString(), pay.intent.getStringExtra("orderNum"));
        // Until the RMB payment completes, the stored question has paid "0".
        assertEquals("0", last("masterquestions").get("paid").getAsString());
    }

    @Test
    public void aPrivateQuestionWithTheFreeCouponAndCoinTooLow() throws Exception {
        TestServer.signIn("13800000002", "654321"); // one coupon, 10 天玉
        GodDetailActivity detail = open("1");
        ListView list = list(detail);
        tab(list, 2);
        settle(() -> list.findViewById(R.id.tv_ask_done) != null);
        // Toggling ll_open_ask makes the question private, which is stored as is_open "2".
        list.findViewById(R.id.ll_open_ask).performClick(); // not public
        ((EditText) list.findViewById(R.id.et_content)).setText("搬家选哪天？");
        list.findViewById(R.id.tv_ask_done).performClick();
        TestServer.waitFor(() -> "您有一张免费提问券可抵用100天玉进行提问，是否使用？".equals(dialogText()));
        // tv_cancle picks paying in coin over the coupon; with 10 coin against a price of 100,
        // this ends in the low-balance toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancle).performClick(); // 花费天玉
        TestServer.waitFor(() -> "天玉余额不足，请先充值".equals(ShadowToast.getTextOfLatestToast()));
        // The count is saved so the next step can show that exactly one question is added.
        int asked = server.store.list("masterquestions").size();

        list.findViewById(R.id.tv_ask_done).performClick();
        TestServer.waitFor(() -> dialogText().startsWith("您有一张免费提问券"));
        // Accepting the coupon lets the question through despite the low balance.
        dialogDone();
        TestServer.waitFor(() -> "提问成功，请耐心等候老师的回答!".equals(dialogText()));
        assertEquals(asked + 1, server.store.list("masterquestions").size());
        JsonObject question = last("masterquestions");
        assertEquals("搬家选哪天？", question.get("problem").getAsString());
        assertEquals("2", question.get("is_open").getAsString());
        // The coupon is marked used ("1") once the question is stored.
        assertEquals("1", server.store.find("questioncoupons", "1").get("used").getAsString());
    }

    private GodDetailActivity open(String id) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GodDetailActivity.class).putExtra("id", id);
        GodDetailActivity detail = Robolectric.buildActivity(GodDetailActivity.class, intent).setup().get();
        // Waits for both a bound row and the header's master name, so callers see the header and
        // services together.
        TestServer.waitFor(() -> rows(list(detail)) > 0 && !text(list(detail), R.id.tv_name).isEmpty());
        return detail;
    }

    private static ListView list(GodDetailActivity detail) {
        return (ListView) detail.findViewById(R.id.listview);
    }

    private static int rows(ListView list) {
        // Header and footer counts are both removed; for example, an adapter count of 12 with one
        // header and one footer gives 10 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The list's "加载更多" footer. */
    private static View footer(ListView list) {
        // Built with getView at the last adapter position; the first child is the part that takes
        // the tap.
        return ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
    }

    /** Waits until the condition holds, letting the screen lay out new rows meanwhile. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        TestServer.waitFor(() -> {
            TestServer.idleFor(20);
            return condition.getAsBoolean();
        });
    }

    /** Taps a tab of the tab bar in the list header, as a user does. */
    private static void tab(ListView list, int index) {
        ViewGroup bar = (ViewGroup) list.findViewById(R.id.tablayout);
        // The bar is inside the list header, so the tap only works while the header is on screen;
        // the assert fails early otherwise.
        assertTrue(bar.isShown());
        ((ViewGroup) ((ViewGroup) bar.getChildAt(0)).getChildAt(0)).getChildAt(index).performClick();
    }

    private static void clickBuy(GodDetailActivity detail) {
        ViewGroup bottom = (ViewGroup) detail.findViewById(R.id.bottom_view);
        // The bottom bar's second child is the buy button; the first is share.
        bottom.getChildAt(1).performClick();
    }

    private static int icon(ListView list, int row) {
        // Adds the header count and subtracts the first visible position to turn a data-row index
        // into an on-screen child index.
        View view = list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
        // Compares drawables by the resource id they were created from, through the Robolectric
        // shadow.
        return shadowOf(((ImageView) view.findViewById(R.id.iv_header)).getDrawable()).getCreatedFromResId();
    }

    /** The voice area of the clip row with this index, or null. */
    private static View voice(View view, int index) {
        // A match needs both the voice_rly id and a tag equal to the Integer index; the search is
        // depth-first and returns the first match.
        if (view.getId() == R.id.voice_rly && Integer.valueOf(index).equals(view.getTag())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = voice(((ViewGroup) view).getChildAt(i), index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes Object so callers can pass a ViewParent from getParent() without casting first.
     */
    private static String text(Object view, int id) {
        return ((TextView) ((View) view).findViewById(id)).getText().toString();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // EditText is a TextView, so entered text is collected too; children are walked
        // depth-first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_content);
        // Returns "" when there is no dialog, no tv_content, or the dialog has been dismissed, so
        // waitFor conditions can call equals or startsWith without a null check.
        return content == null || !dialog.isShowing() ? "" : content.getText().toString();
    }

    private static void dialogDone() {
        // Presses the confirm button of the most recent dialog, which must exist.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
    }

    private JsonObject user(String uid) {
        return server.store.find("users", "uid", uid);
    }

    private JsonObject last(String key) {
        List<JsonElement> items = new ArrayList<>();
        server.store.list(key).forEach(items::add);
        // Copies the stored list to index its last element; this fails if the list is empty.
        return items.get(items.size() - 1).getAsJsonObject();
    }

    @Test
    public void aChosenQuestionTypeStaysWhenTheRowIsBoundAgain() throws Exception {
        TestServer.signIn("13800000001", "123456");
        ListView list = list(open("1"));
        tab(list, 2);
        settle(() -> list.findViewById(R.id.tv_ask_done) != null);
        ((EditText) list.findViewById(R.id.et_content)).setText("身体何时好转？");
        list.findViewById(R.id.godVoiveName + 3).performClick(); // 健康, 80 天玉
        rebind(list);
        // After a rebind, the 健康 type (index 3) is still selected.
        assertTrue(list.findViewById(R.id.godVoiveName + 3).isSelected());
        // The label still shows that type's price of 80.
        assertEquals("80天玉  我要提问", text(list, R.id.tv_ask_done));
        list.findViewById(R.id.tv_ask_done).performClick();
        // The price in the confirm dialog comes from the kept type, not from a default.
        TestServer.waitFor(() -> "是否花费80天玉提问".equals(dialogText()));
    }

    @Test
    public void aTypedQuestionAndAPrivateChoiceStayWhenTheRowIsBoundAgain() throws Exception {
        ListView list = list(open("1"));
        tab(list, 2);
        settle(() -> list.findViewById(R.id.tv_ask_done) != null);
        list.findViewById(R.id.godVoiveName + 1).performClick();
        ((EditText) list.findViewById(R.id.et_content)).setText("下半年能升职吗？");
        list.findViewById(R.id.ll_open_ask).performClick(); // not public
        rebind(list);
        // The typed text survives the rebind.
        assertEquals("下半年能升职吗？", text(list, R.id.et_content));
        // The private choice survives too, so ll_open_ask stays unselected.
        assertFalse(list.findViewById(R.id.ll_open_ask).isSelected());
    }

    /** Binds the rows again, as the screen does after each reply. */
    private static void rebind(ListView list) throws InterruptedException {
        ((android.widget.BaseAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
        // notifyDataSetChanged goes to the adapter wrapped by HeaderViewListAdapter, and settle
        // waits until the resulting layout has run.
        settle(() -> !list.isLayoutRequested());
    }
}
