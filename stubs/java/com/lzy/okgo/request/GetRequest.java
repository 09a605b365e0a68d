/*
 * Stand-in for OkGo's GET request (com.lzy.okgo.request.GetRequest): a tagged GET whose body the
 * callback receives.
 */
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

import okhttp3.Request;

public class GetRequest {
    private final String mUrl;
    private Object mTag;

    public GetRequest(String url) {
        mUrl = url;
    }

    public GetRequest tag(Object tag) {
        mTag = tag;
        return this;
    }

    public void execute(FileCallback callback) {
        Request request;
        try {
            // Only URL and tag are sent; OkGo also offers headers, params and caching.
            request = new Request.Builder().url(mUrl).tag(mTag).build();
        } catch (IllegalArgumentException e) {
            callback.fail(null, null, e);
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }
}
