/*
 * Writes a bitmap as a JPEG at quality 90 into a folder under the public Pictures directory and
 * reports success as a boolean.
 */
package com.app.tianqi.zwtj.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    /**
     * 抄经签名存为 Pictures/SignaturePad/Signature_zwtj_write.jpg
     */
    public static boolean addSignatureToGallery(Bitmap signature) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "SignaturePad");
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        // The file name is fixed, so each save replaces the previous file.
        File file = new File(dir, "Signature_zwtj_write.jpg");
        // Returns compress's own result; try-with-resources closes the stream on both the success
        // and the exception path.
        try (FileOutputStream out = new FileOutputStream(file)) {
            return signature.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            LogUtil.e("签名保存失败：" + e.getMessage());
            return false;
        }
    }
}
