/*
 * Drives the account screens (password login, SMS login, registration and password reset) under
 * Robolectric, against a stub server that setUp starts and tearDown stops for each test. Each test
 * types into fields with text, taps buttons, and waits for the asynchronous reply. It then checks
 * the device side (shared preferences, the IM client's connection state, started services,
 * broadcasts, activities and toasts) and the server side (the users, referrals, sessions and
 * smscodes in its JSON store). SMS codes are read back from the store by code, using type 1 for
 * registration, 2 for reset and 3 for SMS login. ProfileTest reuses the package-visible static
 * helpers text, code and toastAfter.
 */
package com.app.tianqi.zwtj.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.Storage.sharedprefer.AppSharedper;
import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.customs.services.PushService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import stubserver.StubServer;

/** Password login, SMS login, registration and password reset, each from its screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The running stub server; its store holds the seeded accounts these tests use, such as uid 1
     * on phone 13800000001 and uid 2 on 13800000002.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The IM connection state sits on a shared client instance, so each test starts from
        // DISCONNECTED; a CONNECTED state seen later can then only come from that test's own
        // login.
        RongIMClient.getInstance().setCurrentConnectionStatus(ConnectionStatus.DISCONNECTED);
    }

    @After
    public void tearDown() {
        // Without this wait, a countdown started in one test would still be running when the next
        // test builds SmLoginActivity, since the count outlives the activity.
        TestServer.idleFor(61_000); // SmLoginActivity's countdown is static: let it run out
        server.stop();
    }

    @Test
    public void passwordLoginStoresSessionConnectsImAndRefreshes() throws Exception {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist before any text is typed.
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        View done = login.findViewById(R.id.tv_done);
        text(login, R.id.et_phone, "13800000001");
        // Only the phone is filled here; the done button stays disabled until the password field
        // has text too.
        assertFalse(done.isEnabled());
        text(login, R.id.et_pw1, "123456");
        assertTrue(done.isEnabled());
        // posted is what the server received while the click ran, that is, the login request as
        // sent.
        String posted = TestServer.serverLog(done::performClick);
        TestServer.waitFor(() -> new AppSharedper(app).getBoolean("isLogin", false));
        // The request must carry the password only as this digest and not as the typed 123456;
        // changePasswordRules shows the same digest stored for uid 1.
        assertTrue(posted, posted.contains("password=e14fcd72fc01736928c70c08a0328de5") && !posted.contains("123456"));

        UserSharedper user = new UserSharedper(app);
        assertEquals("1", user.getUid());
        // A non-null result shows that the session id the app saved is one the server issued for
        // uid 1.
        assertNotNull(server.store.signedIn("1", user.getSessionId()));
        assertEquals("张明", user.getString("username", ""));
        assertEquals("", new AppSharedper(app).getString("Pw", "")); // no password kept in plain text
        assertEquals(ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "login_success_refresh".equals(i.getAction())));
        assertNull(shadowOf(login).getNextStartedActivity()); // profile already complete
        // iswritepersmsg being true marks the profile as filled, which is why no form was started
        // above.
        assertTrue(user.getBoolean("iswritepersmsg", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        text(login, R.id.et_phone, "13800000001");
        text(login, R.id.et_pw1, "111111");
        // toastAfter returns the toast caused by this tap, so the check reads the message from the
        // failed login and not an older toast.
        assertEquals("密码错误", toastAfter(() -> login.findViewById(R.id.tv_done).performClick()));
        assertFalse(new AppSharedper(app).getBoolean("isLogin", false));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginOfAnAccountWithoutProfileOpensTheForm() throws Exception {
        // Registering 13900000003 leaves an account with no profile; destroy releases the
        // registration activity that register hands back still alive.
        register("13900000003", "abc123", "").destroy();
        LoginAvtivity login = Robolectric.buildActivity(LoginAvtivity.class).setup().get();
        assertEquals("13900000003", ((TextView) login.findViewById(R.id.et_phone)).getText().toString()); // prefilled
        // The tap comes with nothing typed, so this login relies on what the screen was prefilled
        // with after registration.
        login.findViewById(R.id.tv_done).performClick();
        // The form starts only after the server replies, so the wait uses peek, which leaves the
        // intent queued for getNextStartedActivity on the next line.
        TestServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent form = shadowOf(login).getNextStartedActivity();
        assertEquals(PersMsgActivity.class.getName(), form.getComponent().getClassName());
        // isreg is "1" for an account made by registration and "0" for one made by SMS login, as
        // the next test checks.
        assertEquals("1", form.getStringExtra("isreg"));
    }

    @Test
    public void smsLoginOfAnUnknownPhoneMakesANewUserAndOpensTheForm() throws Exception {
        SmLoginActivity sms = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
        text(sms, R.id.et_phone, "13900000004");
        TextView getCode = (TextView) sms.findViewById(R.id.get_code);
        getCode.performClick();
        // Waits for both the stored type 3 code and the button's switch into its countdown before
        // reading either.
        TestServer.waitFor(() -> code("13900000004", "3") != null && !getCode.isEnabled());
        // The button shows the seconds left with an s suffix; 59s means the count has only just
        // begun.
        assertEquals("59s", getCode.getText().toString());
        // SMS login stays disabled until a code is typed.
        assertFalse(sms.findViewById(R.id.sm_login).isEnabled());
        text(sms, R.id.et_code, code("13900000004", "3"));
        sms.findViewById(R.id.sm_login).performClick();
        TestServer.waitFor(() -> new AppSharedper(app).getBoolean("isLogin", false));

        JsonObject user = server.store.find("users", "mobile", "13900000004");
        assertEquals(user.get("uid").getAsString(), new UserSharedper(app).getUid());
        // An account created by SMS login has an empty password on the server; its form is opened
        // with isreg "0" and shows pass_line so a first password can be set.
        assertEquals("", user.get("password").getAsString());
        assertNull(code("13900000004", "3")); // used up
        Intent form = shadowOf(sms).getNextStartedActivity();
        assertEquals(PersMsgActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("0", form.getStringExtra("isreg"));
        assertTrue(new UserSharedper(app).getBoolean("isMsgLogin", false));
        // Read with a default of true, so the check passes only if the login explicitly wrote
        // isRegLogin as false.
        assertFalse(new UserSharedper(app).getBoolean("isRegLogin", true));
        // The form is built from the very intent SMS login started, so the visibility check
        // matches what the user would see.
        Activity shown = Robolectric.buildActivity(PersMsgActivity.class, form).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.pass_line).getVisibility());
        assertTrue(sms.isFinishing());
    }

    @Test
    public void smsCountdownGoesOnAfterLeavingAndComingBack() throws Exception {
        // The controller is kept so the first screen can be taken down through pause, stop and
        // destroy, as when a user leaves it.
        ActivityController<SmLoginActivity> first = Robolectric.buildActivity(SmLoginActivity.class).setup();
        text(first.get(), R.id.et_phone, "13800000002");
        first.get().findViewById(R.id.get_code).performClick();
        // Ten simulated seconds pass before leaving the screen.
        TestServer.idleFor(10_000);
        first.pause().stop().destroy();

        SmLoginActivity again = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
        TextView getCode = (TextView) again.findViewById(R.id.get_code);
        TestServer.idleFor(1_000);
        // Because the count carries on from the first screen, after 11 s in all it must read
        // between 41 and 49, below the 59s a fresh tap shows.
        assertFalse(getCode.isEnabled());
        // Strips the s suffix to read the remaining seconds as an int.
        int left = Integer.parseInt(getCode.getText().toString().replace("s", ""));
        assertTrue(left > 40 && left < 50);
        // Another 50 s takes the total past a minute, after which the button is enabled again with
        // its retry label.
        TestServer.idleFor(50_000);
        assertTrue(getCode.isEnabled());
        assertEquals("重新获取", getCode.getText().toString());
    }

    @Test
    public void smsLoginRefusesAWrongCode() throws Exception {
        SmLoginActivity sms = Robolectric.buildActivity(SmLoginActivity.class).setup().get();
        text(sms, R.id.et_phone, "13800000002");
        sms.findViewById(R.id.get_code).performClick();
        TestServer.waitFor(() -> code("13800000002", "3") != null);
        // other yields a six-digit code that differs from the real one, so the wrong-code path
        // runs whatever code the server picked.
        text(sms, R.id.et_code, other(code("13800000002", "3")));
        assertEquals("验证码错误", toastAfter(() -> sms.findViewById(R.id.sm_login).performClick()));
        assertFalse(new AppSharedper(app).getBoolean("isLogin", false));
    }

    @Test
    public void registrationWithCodeAndReferrerOpensTheForm() throws Exception {
        // The referrer 13800000001 is uid 1's phone, so a referral row with parent_uid 1 is
        // expected for the new uid.
        ActivityController<RegAvtivity> controller = register("13900000006", "abc123", "13800000001");
        RegAvtivity reg = controller.get();
        JsonObject user = server.store.find("users", "mobile", "13900000006");
        String uid = user.get("uid").getAsString();
        // The server stores a digest rather than abc123 itself, and the Pw preference keeps no
        // copy.
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", user.get("password").getAsString());
        assertEquals("", new AppSharedper(app).getString("Pw", ""));
        assertEquals("1", server.store.find("referrals", "uid", uid).get("parent_uid").getAsString());
        assertNotNull(server.store.signedIn(uid, new UserSharedper(app).getSessionId()));
        // The IM user cache must hold the name the new account was given, 用户0006 for phone
        // 13900000006.
        assertEquals("用户0006", RongIM.getInstance().getUserInfo(uid).getName());
        Intent form = shadowOf(reg).getNextStartedActivity();
        assertEquals(PersMsgActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("1", form.getStringExtra("isreg"));
        assertTrue(reg.isFinishing());
        // register returns the activity still alive, so the caller destroys it.
        controller.destroy();
    }

    @Test
    public void registrationRefusesATakenPhoneAndAWrongCode() throws Exception {
        ActivityController<RegAvtivity> controller = Robolectric.buildActivity(RegAvtivity.class).setup();
        RegAvtivity reg = controller.get();
        text(reg, R.id.et_phone, "13800000001");
        // 13800000001 belongs to a seeded account, so sending a code is refused and the send
        // button stays enabled for another try.
        assertEquals("该手机号已注册", toastAfter(() -> reg.findViewById(R.id.tv_send).performClick()));
        assertTrue(reg.findViewById(R.id.tv_send).isEnabled());

        text(reg, R.id.et_phone, "13900000007");
        // The toast is awaited only so the send request has finished before the code is read; its
        // text is not checked.
        toastAfter(() -> reg.findViewById(R.id.tv_send).performClick());
        text(reg, R.id.et_pw1, "abc123");
        text(reg, R.id.et_pw2, "abc123");
        text(reg, R.id.et_code, other(code("13900000007", "1")));
        assertEquals("验证码错误", toastAfter(() -> reg.findViewById(R.id.tv_done).performClick()));
        // A refused code must leave no user row for this phone.
        assertNull(server.store.find("users", "mobile", "13900000007"));
        controller.destroy();
    }

    @Test
    public void forgottenPasswordIsResetBySmsThenSignsIn() throws Exception {
        ForgetPwAvtivity forget = Robolectric.buildActivity(ForgetPwAvtivity.class).setup().get();
        text(forget, R.id.et_phone, "13800000002");
        forget.findViewById(R.id.tv_send).performClick();
        // Password reset uses code type 2.
        TestServer.waitFor(() -> code("13800000002", "2") != null);
        text(forget, R.id.et_code, code("13800000002", "2"));
        text(forget, R.id.et_pw1, "newpw88");
        text(forget, R.id.et_pw2, "newpw88");
        forget.findViewById(R.id.tv_done).performClick();
        // The reset screen finishes once the new password has been accepted, so the server row can
        // be read after this.
        TestServer.waitFor(forget::isFinishing);
        assertEquals("d37964eb611638d616fe26e2fc306380", server.store.find("users", "uid", "2").get("password").getAsString());

        // Signing in with the new password proves the reset works end to end.
        TestServer.signIn("13800000002", "newpw88");
        assertEquals("2", new UserSharedper(app).getUid());
    }

    /** Registers through the registration screen: code sent, read from the server, typed in. */
    private ActivityController<RegAvtivity> register(String mobile, String password, String friend) throws Exception {
        ActivityController<RegAvtivity> controller = Robolectric.buildActivity(RegAvtivity.class).setup();
        RegAvtivity reg = controller.get();
        text(reg, R.id.et_phone, mobile);
        reg.findViewById(R.id.tv_send).performClick();
        // Waits until the type 1 code is stored and the send button has turned disabled for its
        // countdown.
        TestServer.waitFor(() -> code(mobile, "1") != null && !reg.findViewById(R.id.tv_send).isEnabled());
        text(reg, R.id.et_pw1, password);
        text(reg, R.id.et_pw2, password);
        text(reg, R.id.et_code, code(mobile, "1"));
        // An empty friend string registers without a referrer.
        text(reg, R.id.et_friend_phone, friend);
        reg.findViewById(R.id.tv_done).performClick();
        // Registration counts as done only when the user row exists and the screen is finishing;
        // the controller comes back undestroyed so callers can inspect the started intents and
        // must destroy it themselves.
        TestServer.waitFor(() -> server.store.find("users", "mobile", mobile) != null && reg.isFinishing());
        return controller;
    }

    /** The code the server sent to this phone for this type (its stand-in for the SMS), or null. */
    private String code(String mobile, String type) {
        return code(server, mobile, type);
    }

    /**
     * Static so that ProfileTest can read codes from its own server; returns the first match, or
     * null when the phone has no code of that type, as after a code is used up.
     */
    static String code(StubServer server, String mobile, String type) {
        synchronized (server.store) { // the server's threads change it under this lock
            for (JsonElement sent : server.store.list("smscodes")) {
                JsonObject item = sent.getAsJsonObject();
                // Both mobile and type must match, because one phone can hold codes of several
                // types.
                if (item.get("mobile").getAsString().equals(mobile) && item.get("type").getAsString().equals(type)) {
                    return item.get("code").getAsString();
                }
            }
        }
        return null;
    }

    private static String other(String code) {
        // Maps 000000 to 111111 and every other code to 000000, so the result differs from its
        // input.
        return code.equals("000000") ? "111111" : "000000";
    }

    /**
     * setText fires the field's TextWatchers, so state that follows typing, such as the done
     * button's enabled flag, updates as it would for real input.
     */
    static void text(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The text of the next toast shown after the action. */
    static String toastAfter(Runnable action) throws InterruptedException {
        // The toast count is taken before the action, so an older toast, even one with the same
        // text, is not taken as the answer.
        int shown = ShadowToast.shownToastCount();
        action.run();
        // Once the count has grown, the latest toast is the one the action caused.
        TestServer.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
