/*
 * Covers the screens that change an account after sign-in: password change, name change, and the
 * personal-info form with its birthday picker. They run under Robolectric against a stub server
 * that is started and stopped around each test. Existing users sign in through TestServer.signIn.
 * A brand-new user goes through the SMS login screen, with AccountTest's code helper reading the
 * code from the server store. Checks look at the server's users and referrals rows, the user and
 * app preferences, the IM user cache and the activities each screen starts. Pickers are turned
 * with pick, which also fires their change listener.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import static com.app.tianqi.zwtj.ui.activities.login.AccountTest.code;
import static com.app.tianqi.zwtj.ui.activities.login.AccountTest.text;
import static com.app.tianqi.zwtj.ui.activities.login.AccountTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.MainActivity;
import com.app.tianqi.zwtj.ui.activities.me.DateActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.rong.imkit.RongIM;
import stubserver.StubServer;

/** Change password, change name, and the profile form with its date picker. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changePasswordUpdatesTheServerAndTheSavedPassword() throws Exception {
        // The change is checked by the server against the signed-in account, so sign in first.
        TestServer.signIn("13800000001", "123456");
        ModifyPwAvtivity modify = Robolectric.buildActivity(ModifyPwAvtivity.class).setup().get();
        fill(modify, "123456", "abcdef", "abcdef");
        // The log of what the click sent must not contain the new password in clear.
        assertFalse(TestServer.serverLog(modify.findViewById(R.id.tv_done)::performClick).contains("abcdef"));
        TestServer.waitFor(modify::isFinishing);
        // uid 1's stored digest changes from the seeded value to a new one, and the Pw preference
        // stays empty.
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", server.store.find("users", "uid", "1").get("password").getAsString());
        assertEquals("", new AppSharedper(app).getString("Pw", ""));
    }

    @Test
    public void changePasswordRules() throws Exception {
        // The screen is built before anyone signs in, so the first tap is refused with a sign-in
        // prompt.
        ModifyPwAvtivity modify = Robolectric.buildActivity(ModifyPwAvtivity.class).setup().get();
        fill(modify, "123456", "abcdef", "abcdef");
        assertEquals("请先登录", toastAfter(() -> modify.findViewById(R.id.tv_done).performClick()));

        // The same activity is reused after signIn, so login state is read at tap time and not
        // only at creation.
        TestServer.signIn("13800000001", "123456");
        // Each fill breaks one rule: a new password of only 3 characters, then a repeat differing
        // in its last letter, then a wrong old password.
        fill(modify, "123456", "abc", "abc");
        assertEquals("您输入的密码不能少于6位!", toastAfter(() -> modify.findViewById(R.id.tv_done).performClick()));
        fill(modify, "123456", "abcdef", "abcdeg");
        assertEquals("两次输入密码不相同", toastAfter(() -> modify.findViewById(R.id.tv_done).performClick()));
        fill(modify, "654321", "abcdef", "abcdef");
        assertEquals("原密码错误", toastAfter(() -> modify.findViewById(R.id.tv_done).performClick()));
        // After all four refusals, uid 1 keeps its seeded digest and the screen stays open.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", server.store.find("users", "uid", "1").get("password").getAsString());
        assertFalse(modify.isFinishing());
    }

    @Test
    public void changeNameSavesOnServerPrefsAndIm() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // The current name arrives in the userName extra and is shown in the edit box.
        Intent intent = new Intent(app, ChangeNameActivity.class).putExtra("userName", "张明");
        ChangeNameActivity change = Robolectric.buildActivity(ChangeNameActivity.class, intent).setup().get();
        assertEquals("张明", ((TextView) change.findViewById(R.id.nameEdit)).getText().toString());
        // clear_image empties the box, so the save below is refused with an empty-input prompt.
        change.findViewById(R.id.clear_image).performClick();
        assertEquals("请输入内容", toastAfter(() -> change.findViewById(R.id.tv_title_right1).performClick()));

        text(change, R.id.nameEdit, "张三丰");
        // A successful save updates three places, checked next: the server row, the user
        // preference and the IM user info.
        assertEquals("修改成功", toastAfter(() -> change.findViewById(R.id.tv_title_right1).performClick()));
        assertEquals("张三丰", server.store.find("users", "uid", "1").get("username").getAsString());
        assertEquals("张三丰", new UserSharedper(app).getString("username", ""));
        assertEquals("张三丰", RongIM.getInstance().getUserInfo("1").getName());
        assertTrue(change.isFinishing());
    }

    @Test
    public void newSmsUserCompletesProfileWithLunarLeapMonthBirthday() throws Exception {
        PersMsgActivity form = smsSignInToForm("13900000011");
        form.findViewById(R.id.birthday_line).performClick();
        // The birthday row starts DateActivity, which is taken here as a live activity so its
        // pickers can be turned.
        DateActivity date = (DateActivity) TestServer.next(form);
        date.findViewById(R.id.date_lunar).performClick();
        pick(date, R.id.date_year, 2020);
        NumberPicker month = (NumberPicker) date.findViewById(R.id.date_month);
        // The lunar month picker lists text labels and a leap year adds one, so the leap month's
        // index is looked up by its label after the year is set, not hard-coded.
        pick(date, R.id.date_month, Arrays.asList(month.getDisplayedValues()).indexOf("闰四月"));
        pick(date, R.id.date_day, 10);
        pick(date, R.id.date_hour, 8);
        date.findViewById(R.id.date_sure).performClick();
        assertTrue(date.isFinishing());
        // The label combines the calendar, date and hour with the name of the two-hour period the
        // hour falls in.
        assertEquals("农历 2020年闰四月初十 08时(辰时)", ((TextView) form.findViewById(R.id.birthday_text)).getText().toString());

        form.findViewById(R.id.sex_girl_line).performClick();
        text(form, R.id.pass_edit1, "pw1234");
        text(form, R.id.pass_edit2, "pw1234");
        text(form, R.id.et_friend_phone, "13800000002");
        form.findViewById(R.id.tv_sure).performClick();
        TestServer.waitFor(form::isFinishing);

        JsonObject user = server.store.find("users", "mobile", "13900000011");
        // 闰四月 is saved with month 04, and the lunar calendar and the leap flag are kept apart as
        // birthtype 2 and isleap 1.
        assertEquals("2020-04-10 08:00", user.get("birthday").getAsString());
        assertEquals("2", user.get("birthtype").getAsString()); // 农历
        assertEquals("1", user.get("isleap").getAsString());
        assertEquals("2", user.get("sex").getAsString());
        // The password typed on the form is stored as a digest, and friend phone 13800000002
        // resolves to parent uid 2.
        assertEquals("daec069a278bcda960c84a7fb29e3b07", user.get("password").getAsString());
        assertEquals("0", user.get("isopen").getAsString());
        assertEquals("2", server.store.find("referrals", "uid", user.get("uid").getAsString()).get("parent_uid").getAsString());
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", new AppSharedper(app).getString("Pw", ""));
        assertTrue(new UserSharedper(app).getBoolean("iswritepersmsg", false));
    }

    @Test
    public void profileFormRulesSolarBirthdayAndBack() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // form("1") opens the form as for a registered user, where the password rows are hidden.
        PersMsgActivity form = form("1");
        assertEquals(android.view.View.GONE, form.findViewById(R.id.pass_line).getVisibility());
        // A birthday is required, so saving before one is picked is refused.
        assertEquals("请选择生日", toastAfter(() -> form.findViewById(R.id.tv_sure).performClick()));

        form.findViewById(R.id.birthday_line).performClick();
        DateActivity date = (DateActivity) TestServer.next(form);
        pick(date, R.id.date_year, 1991);
        // Solar months are picked by number, 3 for March, unlike the lunar month chosen by its
        // label's index.
        pick(date, R.id.date_month, 3);
        pick(date, R.id.date_day, 5);
        pick(date, R.id.date_hour, 23);
        date.findViewById(R.id.date_sure).performClick();
        // Hour 23 is labelled 子时.
        assertEquals("公历 1991年03月05日 23时(子时)", ((TextView) form.findViewById(R.id.birthday_text)).getText().toString());
        form.findViewById(R.id.tv_sure).performClick();
        TestServer.waitFor(form::isFinishing);
        JsonObject user = server.store.find("users", "uid", "1");
        assertEquals("1991-03-05 23:00", user.get("birthday").getAsString());
        assertEquals("1", user.get("birthtype").getAsString()); // 阳历
        assertEquals("0", user.get("isleap").getAsString());
        // No sex row was tapped, so sex is saved as 1, and uid 1's digest is unchanged because
        // this form had no password rows.
        assertEquals("1", user.get("sex").getAsString());
        assertEquals("e14fcd72fc01736928c70c08a0328de5", user.get("password").getAsString());

        // form("0") shows the password rows; the mismatch is reported after a birthday is
        // confirmed with the picker's default values.
        PersMsgActivity newUser = form("0");
        text(newUser, R.id.pass_edit1, "pw1234");
        text(newUser, R.id.pass_edit2, "pw1235");
        newUser.findViewById(R.id.birthday_line).performClick();
        TestServer.next(newUser).findViewById(R.id.date_sure).performClick();
        assertEquals("两次输入密码不一致", toastAfter(() -> newUser.findViewById(R.id.tv_sure).performClick()));

        // A login screen built first stands for the activity below the form.
        Activity below = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        newUser.onBackPressed();
        assertTrue(newUser.isFinishing());
        assertTrue(below.isFinishing()); // back closes the app
    }

    /** Signs a new phone in by SMS code through the SMS login screen and shows the form it opens. */
    private PersMsgActivity smsSignInToForm(String mobile) throws Exception {
        SmLoginActivity sms = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
        text(sms, R.id.et_phone, mobile);
        sms.findViewById(R.id.get_code).performClick();
        TestServer.waitFor(() -> code(server, mobile, "3") != null);
        text(sms, R.id.et_code, code(server, mobile, "3"));
        sms.findViewById(R.id.sm_login).performClick();
        TestServer.waitFor(() -> new AppSharedper(app).getBoolean("isLogin", false));
        TestServer.idleFor(61_000); // the static countdown runs out
        // Returns the form the SMS screen started once its login succeeded.
        return (PersMsgActivity) TestServer.next(sms);
    }

    private PersMsgActivity form(String isreg) {
        // Opens the form directly with the extras it is tested with; isreg "1" hides the password
        // rows and "0" shows them.
        Intent intent = new Intent(app, PersMsgActivity.class).putExtra("action", "1").putExtra("isreg", isreg);
        return Robolectric.buildActivity(PersMsgActivity.class, intent).setup().get();
    }

    private static void fill(Activity activity, String old, String pw, String again) {
        // The three fields are the old password, the new one and its repeat.
        text(activity, R.id.et_pw1, old);
        text(activity, R.id.et_pw2, pw);
        text(activity, R.id.et_pw3, again);
    }

    /** Turns a picker to this value as a user's swipe does. */
    private static void pick(Activity activity, int id, int value) {
        NumberPicker picker = (NumberPicker) activity.findViewById(id);
        // NumberPicker.setValue does not notify the change listener, so the listener is called by
        // hand with the old and new values, as a swipe would.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }
}
