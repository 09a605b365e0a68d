/*
 * Sends every request as a POST. It copies the caller's params, adds the stored uid and sessionid
 * when a user is logged in, builds a form or multipart body, and enqueues the call on OkGo's
 * shared OkHttp client. Network outcomes and an invalid URL all go through deliver, which hands a
 * string to the callback's four-argument onResponse on the main thread. Non-200 HTTP replies are
 * delivered as their body text, so the callback decides success from the content.
 */
package com.app.tianqi.zwtj.components.net;

import android.os.Handler;
import android.os.Looper;

import com.app.tianqi.zwtj.Storage.sharedprefer.UserSharedper;
import com.app.tianqi.zwtj.core.TJApplication;
import com.app.tianqi.zwtj.utils.LogUtil;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * POST 表单请求。当前用户的 uid、sessionid 随每个请求发出；请求以回调对象为 tag，
 * OkGo.getInstance().cancelTag(回调对象) 可取消
 */
public class NetUtil {
    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public void loadDataPost(NetPackageParams packageParams, OnStringCallback callback) {
        loadDataPost(packageParams, callback, null);
    }

    /**
     * 带文件的请求以 multipart 发出
     */
    public void loadDataPost(final NetPackageParams packageParams, final OnStringCallback callback, HashMap<String, File> files) {
        // Works on a copy, so adding uid and sessionid never changes the map held by the caller's
        // NetPackageParams.
        HashMap<String, String> params = new HashMap<>(packageParams.getParams());
        UserSharedper sharedper = new UserSharedper(TJApplication.getInstance());
        // Skipped when the caller already supplied uid, in which case no sessionid is added
        // either. Also skipped when no user is stored.
        if (!params.containsKey("uid") && !sharedper.getUid().isEmpty()) {
            params.put("uid", sharedper.getUid());
            params.put("sessionid", sharedper.getSessionId());
        }
        RequestBody body;
        // Null or empty files give a URL-encoded form; otherwise every field and every file goes
        // into one multipart form.
        if (files == null || files.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as empty strings.
                builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            body = builder.build();
        } else {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            for (Map.Entry<String, File> entry : files.entrySet()) {
                // The part name is the map key, the file name comes from the File, and the type is
                // always generic binary.
                builder.addFormDataPart(entry.getKey(), entry.getValue().getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), entry.getValue()));
            }
            body = builder.build();
        }
        // Logs the caller's params only, without the added uid and sessionid.
        LogUtil.e(packageParams.getUrlFull());
        Request request;
        try {
            // The callback object is the tag that cancelTag matches. OkHttp's builder throws
            // IllegalArgumentException for a malformed URL, which is reported like a network error
            // with null call and response.
            request = new Request.Builder().url(packageParams.getUrl()).tag(callback).post(body).build();
        } catch (IllegalArgumentException e) {
            deliver(NetHelper.getErrorJson("网络地址错误"), null, null, packageParams, callback);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A cancelled call stays silent instead of reporting a failure.
                if (!call.isCanceled()) {
                    deliver(NetHelper.getErrorJson("网络连接失败，请检查网络"), call, null, packageParams, callback);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on OkHttp's thread; a missing body becomes an empty
                // string.
                String result = response.body() == null ? "" : response.body().string();
                deliver(result, call, response, packageParams, callback);
            }
        });
    }

    private static void deliver(final String result, final Call call, final Response response,
                                final NetPackageParams packageParams, final OnStringCallback callback) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread because cancelTag can run between completion
                // and this runnable. A null call, which comes from the bad-URL path, is always
                // delivered.
                if (call == null || !call.isCanceled()) {
                    callback.onResponse(result, call, response, packageParams);
                }
            }
        });
    }
}
