/*
 * Activity with no layout of its own that bridges to the system picker. onCreate opens the system
 * content picker for images. onActivityResult copies each picked content Uri into a file in the
 * app cache directory and returns the absolute paths under PhotoPicker.KEY_SELECTED_PHOTOS.
 * Callers therefore receive plain file paths rather than content Uris.
 */
package com.app.tianqi.zwtj.components.photopicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.app.tianqi.zwtj.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 打开系统选图，把选中的图片复制成本地文件，路径交还给调用者
 */
public class PhotoPickerActivity extends Activity {
    private static final int REQUEST_SYSTEM_PICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Multi-select is requested only when the maximum exceeds 1; the cap itself is enforced
        // after the pick.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9) > 1);
        startActivityForResult(intent, REQUEST_SYSTEM_PICKER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out, or getting no data, ends with RESULT_CANCELED and no extras.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        // Multi-select results arrive as ClipData, and a single pick arrives through getData.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        int max = getIntent().getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 9);
        ArrayList<String> paths = new ArrayList<>();
        // The cap counts successful copies only. For example, max 3 with five picks where the
        // second fails keeps picks 1, 3 and 4.
        for (int i = 0; i < uris.size() && paths.size() < max; i++) {
            // Millis plus the index keeps names distinct within one pick. The .jpg suffix is used
            // whatever the real format is.
            File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + "_" + i + ".jpg");
            try (InputStream in = getContentResolver().openInputStream(uris.get(i));
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                paths.add(file.getAbsolutePath());
            } catch (IOException | NullPointerException e) {
                LogUtil.e("图片读取失败：" + uris.get(i));
            }
        }
        // RESULT_OK is returned even when every copy failed, with an empty list.
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, paths));
        finish();
    }
}
