/*
 * Downloads images on a three-thread pool through OkGo's shared OkHttp client, decodes them, can
 * crop them to a circle, and posts the result to the main thread for display. A synchronized weak
 * map records the last URL asked for each ImageView. The download itself is never cancelled, but
 * its result is dropped at display time if the view has since been given another URL. When a width
 * is given, the view is also resized to keep the image's aspect ratio.
 */
package com.app.tianqi.zwtj.components.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.app.tianqi.zwtj.utils.DipUtil;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.app.tianqi.zwtj.utils.StrUtil;
import com.lzy.okgo.OkGo;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络图片加载：后台下载，主线程显示
 */
public class ImageLoadUtil {
    /**
     * At most three downloads run at once; further requests wait in the pool's queue.
     */
    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
    /**
     * Posts to the main looper because an ImageView may only be touched on the UI thread.
     */
    private static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * 每个 ImageView 最后要显示的地址，列表复用时旧的结果不再显示
     */
    private static final Map<ImageView, String> mRequests = new WeakHashMap<>();

    public static void loadImg(Context context, String url, ImageView imageView) {
        load(url, imageView, false, 0);
    }

    /**
     * 宽度定为 width，高度按图片比例
     */
    public static void loadImg(Context context, String url, ImageView imageView, int width) {
        load(url, imageView, false, width);
    }

    public static void loadCircleImg(Context context, String url, ImageView imageView) {
        load(url, imageView, true, 0);
    }

    private static void load(final String url, final ImageView imageView, final boolean circle, final int width) {
        synchronized (mRequests) {
            // Recorded before the empty check, so an empty URL still overrides a pending download:
            // the earlier result finds a different URL and is discarded.
            mRequests.put(imageView, url);
        }
        if (StrUtil.isEmpty(url)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (Response response = OkGo.getInstance().getOkHttpClient()
                        .newCall(new Request.Builder().url(url).build()).execute()) {
                    if (response.isSuccessful() && response.body() != null) {
                        bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                    }
                } catch (Exception e) {
                    LogUtil.e("图片加载失败：" + url);
                }
                if (bitmap == null) {
                    return;
                }
                // The circle crop runs here on the pool thread, keeping bitmap work off the UI
                // thread.
                final Bitmap result = circle ? toCircle(bitmap) : bitmap;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mRequests) {
                            // Stale check. For example, a recycled list row asks for A, then for
                            // B; when A arrives the map holds B, so A is skipped. A repeat request
                            // for the same URL passes.
                            if (!url.equals(mRequests.get(imageView))) {
                                return;
                            }
                        }
                        if (width > 0) {
                            // Height follows the image ratio with integer division. For example,
                            // width 300 and an 800x600 image give 300*600/800 = 225.
                            DipUtil.setViewWidthHeight(imageView, width, width * result.getHeight() / result.getWidth());
                        }
                        imageView.setImageBitmap(result);
                    }
                });
            }
        });
    }

    private static Bitmap toCircle(Bitmap source) {
        // The square side is the shorter edge, for example 600 for 800x600. The unscaled shader
        // maps source pixel (x,y) to (x,y), so the circle shows the top-left 600x600 area.
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }
}
