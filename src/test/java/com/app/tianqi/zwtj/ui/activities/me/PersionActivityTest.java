/*
 * Checks the signed-in user's own page and another user's page against the stub server, reading
 * texts by view id and checking which screen each tap starts and which "id" extra it carries. The
 * other user's page is opened through open(), which waits until the collect button shows. Collect
 * state is checked twice: on the button text and in the server's "collects" store. Match stars are
 * counted as the visible children of the star row. text and assertStarted are package-visible, and
 * ShopOrderActivityTest reuses text.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;
import com.app.tianqi.zwtj.ui.activities.temple.KechienCircleActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** My page and another user's page: profile, tags, friends, collect, the screens they open. */
@RunWith(RobolectricTestRunner.class)
public class PersionActivityTest {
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
    public void myPageShowsProfileTagsFriendsAndOpensItsScreens() throws Exception {
        TestServer.signIn("13800000001", "123456");
        PersionActivity page = Robolectric.buildActivity(PersionActivity.class).setup().get();
        // A non-empty star text marks the profile as loaded; until then the fields asserted below
        // may still be blank.
        TestServer.waitFor(() -> text(page, R.id.star).length() > 0);
        assertEquals("张明", text(page, R.id.tv_name));
        assertEquals("金牛座", text(page, R.id.star));
        assertEquals("属马", text(page, R.id.shuxiang));
        assertEquals("普通会员", text(page, R.id.vip_tv));
        ViewGroup tags = (ViewGroup) page.findViewById(R.id.tag_view);
        assertEquals(3, tags.getChildCount());
        assertEquals("重情重义", ((TextView) tags.getChildAt(0)).getText().toString());
        // the five latest of six collected friends, the latest first
        ViewGroup friends = (ViewGroup) page.findViewById(R.id.friend_lly);
        // Each friend entry is a group whose second child holds the name, so children 0 and 4 are
        // the first and last of the five shown.
        assertEquals("Amy", ((TextView) ((ViewGroup) friends.getChildAt(0)).getChildAt(1)).getText().toString());
        assertEquals("王芳", ((TextView) ((ViewGroup) friends.getChildAt(4)).getChildAt(1)).getText().toString());

        // assertStarted takes the next started intent off the queue. Each tap must therefore be
        // checked before the next one is made, in this order.
        friends.getChildAt(1).performClick();
        assertStarted(page, PersionOtherActivity.class, "6");
        // The click handlers are called directly with a null view in place of a real tap.
        page.onCheckListener(null);
        assertStarted(page, LiuyanListActivity.class, "1");
        page.onClickItem1(null);
        assertEquals(WebviewActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        page.onClickItem3(null);
        assertStarted(page, CollectFriendActivity.class, null);
        page.onClickItem4(null);
        assertStarted(page, KechienCircleActivity.class, null);
    }

    @Test
    public void anotherUsersPageCollectsAndUncollects() throws Exception {
        TestServer.signIn("13800000001", "123456");
        PersionOtherActivity page = open("8");
        TextView collect = (TextView) page.findViewById(R.id.tv_collect);
        assertEquals("孙悦", text(page, R.id.tv_name));
        assertEquals("收藏", collect.getText().toString());

        collect.performClick();
        // Collecting goes through the server. The test waits for the button to read "已收藏", then
        // expects a dialog to be showing and the uid 1 → 8 pair to be in the store.
        TestServer.waitFor(() -> collect.getText().toString().equals("已收藏"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(collected("1", "8"));

        // A second click on the same button uncollects, so the button text returns to "收藏" and the
        // pair is gone from the store.
        collect.performClick();
        TestServer.waitFor(() -> collect.getText().toString().equals("收藏"));
        assertTrue(!collected("1", "8"));

        page.onCheckListener(null);
        assertStarted(page, LiuyanListActivity.class, "8");
        page.onDoneListener(null);
        assertStarted(page, LiuyanActivity.class, "8");
        // The right title button on another user's page leads to PersionActivity with no "id"
        // extra.
        page.findViewById(R.id.tv_title_right1).performClick();
        assertStarted(page, PersionActivity.class, null);
    }

    @Test
    public void matchStarsFollowTheTwoZodiacs() throws Exception {
        TestServer.signIn("13800000001", "123456");
        // 马 and 羊 are 六合: five stars; 马 and 鼠 clash: one star
        assertEquals(5, stars(open("3")));
        assertEquals(1, stars(open("5")));
    }

    @Test
    public void signedOutPagesAskToSignIn() throws Exception {
        // No signIn here, so the page must show the "请先登录" toast and keep the collect button GONE.
        PersionOtherActivity page = Robolectric.buildActivity(PersionOtherActivity.class,
                new Intent().putExtra("id", "3")).setup().get();
        TestServer.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, page.findViewById(R.id.tv_collect).getVisibility());
    }

    /**
     * A visible collect button is the signal that the other user's page has loaded. The signed-out
     * test shows it stays GONE without a session, so open() needs a signed-in user.
     */
    private PersionOtherActivity open(String id) throws InterruptedException {
        PersionOtherActivity page = Robolectric.buildActivity(PersionOtherActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        TestServer.waitFor(() -> page.findViewById(R.id.tv_collect).getVisibility() == View.VISIBLE);
        return page;
    }

    /**
     * Only VISIBLE children count; INVISIBLE or GONE ones add zero. For example, five visible
     * stars out of a longer row give 5.
     */
    private static int stars(Activity page) {
        ViewGroup stars = (ViewGroup) page.findViewById(R.id.star_lly);
        int shown = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            shown += stars.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return shown;
    }

    private boolean collected(String uid, String other) {
        // Searches the serialized text of the store list. A match needs the exact key order uid
        // then otheruid, no spaces, and no other field in that entry.
        return server.store.list("collects").toString().contains("{\"uid\":\"" + uid + "\",\"otheruid\":\"" + other + "\"}");
    }

    /**
     * Each call consumes one started intent. A null id checks that no "id" extra was set, since
     * getStringExtra returns null for an absent extra.
     */
    static void assertStarted(Activity from, Class<?> screen, String id) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /**
     * Also used by ShopOrderActivityTest to read TextViews on the detail and photo screens.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
