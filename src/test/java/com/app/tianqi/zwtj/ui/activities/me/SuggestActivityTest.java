/*
 * Covers the feedback screen: the checks for empty content, empty email and a malformed email,
 * then a send with photos. Photos go through the whole pick chain. Tapping a slot starts the app's
 * photo picker, which starts an ACTION_GET_CONTENT request. The test feeds the result to the
 * picker by hand, then passes the picker's result on to the feedback screen. The sent entry is
 * read back from the server's "suggests" store, with file data stripped so only names and sizes
 * are compared.
 */
package com.app.tianqi.zwtj.ui.activities.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.app.tianqi.zwtj.R;
import com.app.tianqi.zwtj.TestServer;
import com.app.tianqi.zwtj.components.photopicker.PhotoPickerActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubServer;

/** Feedback: the checks, photos picked through the system picker and removed, sent as multipart. */
@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {
    private StubServer server;
    /**
     * Built in setUp after signIn, so every test gets a fresh feedback screen with a session.
     */
    private SuggestActivity screen;

    @Before
    public void setUp() throws Exception {
        server = TestServer.start();
        TestServer.signIn("13800000001", "123456");
        screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void contentAndEmailAreChecked() {
        // Each submit stops at the first failing check, in the order content, email, email format,
        // and nothing reaches the "suggests" store.
        screen.onDoneListener(null);
        assertEquals("反馈建议内容不能为空~", ShadowToast.getTextOfLatestToast());
        type(R.id.et_content, "希望增加夜间模式");
        screen.onDoneListener(null);
        assertEquals("邮箱不能为空~", ShadowToast.getTextOfLatestToast());
        // An address without @ passes the empty check but fails the format check.
        type(R.id.et_email, "zhangming.example.com");
        screen.onDoneListener(null);
        assertEquals("邮箱格式不正确~", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.store.list("suggests").size());
    }

    @Test
    public void pickedPhotosLessTheRemovedOneAreSentWithTheText() throws Exception {
        File[] photos = new File[3];
        for (int i = 0; i < photos.length; i++) {
            photos[i] = new File(screen.getCacheDir(), "gallery" + i + ".png");
            // The files are 100, 101 and 102 bytes, so the sizes in the saved entry show which
            // photos were sent.
            Files.write(photos[i].toPath(), new byte[100 + i]);
        }
        pick(photos);
        // With three photos, slot 3 shows its delete button and slot 4 appears empty, without one.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_del_3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_4).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_del_4).getVisibility());

        // After removing photo 2, slot 3 has no delete button and slot 4 is hidden.
        screen.findViewById(R.id.iv_del_2).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_del_3).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.rl_4).getVisibility());

        type(R.id.et_content, "希望增加夜间模式");
        type(R.id.et_contact, "QQ 10001");
        type(R.id.et_email, "zhangming@example.com");
        screen.onDoneListener(null);
        // The wait needs both the stored entry and a dialog with a tv_done button before reading
        // or tapping.
        TestServer.waitFor(() -> server.store.list("suggests").size() == 1 && ShadowDialog.getLatestDialog().findViewById(R.id.tv_done) != null);
        JsonObject saved = server.store.list("suggests").get(0).getAsJsonObject();
        assertEquals("1", saved.get("uid").getAsString());
        assertEquals("希望增加夜间模式", saved.get("content").getAsString());
        assertEquals("zhangming@example.com", saved.get("mail").getAsString());
        // With the data fields stripped, sizes 100 and 102 remain. These are files 0 and 2, so the
        // 101-byte middle photo was the one removed, and the sent parts are named 0 and 1 in
        // order.
        assertEquals("[{\"name\":\"0\",\"size\":100},{\"name\":\"1\",\"size\":102}]",
                saved.get("files").toString().replaceAll(",\"data\":\"[^\"]*\"", ""));

        // Tapping done on the success dialog finishes the feedback screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_done).performClick();
        assertEquals(true, screen.isFinishing());
    }

    /** Taps a photo slot and picks these files in the system picker the app opens. */
    private void pick(File... files) throws Exception {
        // Tapping the first slot starts the app's picker, whose intent is reused below to deliver
        // the result back.
        screen.findViewById(R.id.iv1).performClick();
        Intent pickerIntent = shadowOf(screen).getNextStartedActivity();
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pickerIntent).setup().get();
        Intent systemPicker = shadowOf(picker).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        Intent chosen = new Intent();
        // The ClipData starts with the first file under an empty label; the rest are added as
        // further items in order.
        chosen.setClipData(ClipData.newRawUri("", Uri.fromFile(files[0])));
        for (int i = 1; i < files.length; i++) {
            chosen.getClipData().addItem(new ClipData.Item(Uri.fromFile(files[i])));
        }
        // The result reaches the picker first, then the picker's result code and intent are passed
        // to the feedback screen.
        shadowOf(picker).receiveResult(systemPicker, Activity.RESULT_OK, chosen);
        shadowOf(screen).receiveResult(pickerIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private void type(int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }
}
