/*
 * Taps each row of the help screen under Robolectric with no server. Five rows open
 * WebviewActivity with a title, a URL ending in the page's file and a page type, where only 关于我们
 * uses the About type. The contact row opens a dialog whose confirm button copies the service
 * number to the clipboard and shows a toast.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.ui.activities.common.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Help: the service contact (its number copied) and the help pages. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Test
    public void rowsOpenTheirPagesAndTheContactNumberIsCopied() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        // Each entry holds a view id, the expected title and the expected URL suffix.
        Object[][] pages = {{R.id.onclickitem3, "老师说明", "desuse.html"},
                {R.id.onclickitem4, "关于我们", "about.html"},
                {R.id.onclickitem5, "获取修行值方法", "desxiuxing.html"},
                {R.id.onclickitem6, "获取天玉方法", "destianyu.html"},
                {R.id.onclickitem7, "获取灵豆方法", "deslingdou.html"}};
        for (Object[] page : pages) {
            help.findViewById((Integer) page[0]).performClick();
            // getNextStartedActivity removes the intent it returns, so each turn of the loop reads
            // only the page started by its own click.
            Intent started = shadowOf(help).getNextStartedActivity();
            assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(page[1], started.getStringExtra("title"));
            assertTrue(started.getStringExtra("url"), started.getStringExtra("url").endsWith((String) page[2]));
            assertEquals(page[1].equals("关于我们") ? WebviewActivity.PageTypeAbout : WebviewActivity.PageTypeDefault,
                    started.getIntExtra("mPageType", WebviewActivity.PageTypeDefault));
        }

        help.findViewById(R.id.onclickitem1).performClick();
        // Confirms in the dialog the contact row just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) help.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("13000000000", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
