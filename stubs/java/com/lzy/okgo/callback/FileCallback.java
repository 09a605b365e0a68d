/*
 * Stand-in for OkGo's FileCallback (com.lzy.okgo.callback.FileCallback): saves the response body as
 * destDir/destName, reporting progress, then success or error, on the main thread; a call cancelled
 * by its tag reports nothing more.
 */
package com.lzy.okgo.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements okhttp's Callback directly, unlike OkGo, whose FileCallback extends its own
 * AbsCallback, which also offers hooks such as onBefore and onAfter that this stub lacks.
 */
public abstract class FileCallback implements Callback {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final String mDestDir;
    private final String mDestName;

    public FileCallback(String destDir, String destName) {
        mDestDir = destDir;
        mDestName = destName;
    }

    public abstract void onSuccess(File file, Call call, Response response);

    /**
     * progress runs from 0 to 1; networkSpeed is in bytes per second.
     */
    public void downloadProgress(long currentSize, long totalSize, float progress, long networkSpeed) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void fail(final Call call, final Response response, final Exception e) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (call == null || !call.isCanceled()) {
                    onError(call, response, e);
                }
            }
        });
    }

    @Override
    public void onFailure(Call call, IOException e) {
        if (!call.isCanceled()) {
            fail(call, null, e);
        }
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        if (!response.isSuccessful() || response.body() == null) {
            fail(call, response, new IOException("HTTP " + response.code()));
            return;
        }
        File dir = new File(mDestDir);
        dir.mkdirs();
        final File file = new File(dir, mDestName);
        final long total = response.body().contentLength();
        long start = SystemClock.uptimeMillis();
        long done = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                final long current = done;
                final long speed = current * 1000 / Math.max(1, SystemClock.uptimeMillis() - start);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        downloadProgress(current, total, total > 0 ? (float) current / total : 0, speed);
                    }
                });
            }
        } catch (IOException e) {
            fail(call, response, e);
            return;
        }
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (!call.isCanceled()) {
                    onSuccess(file, call, response);
                }
            }
        });
    }
}
