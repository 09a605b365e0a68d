/*
 * Carries one request's URL, its form params and an int tag that a callback can use to tell
 * replies apart. A null params map becomes an empty one, so later code iterates it without checks.
 */
package com.app.tianqi.zwtj.components.net;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次请求：地址、参数和用来区分回调的 tag
 */
public class NetPackageParams {
    private String mUrl;
    private HashMap<String, String> mParams;
    private int mTag;

    public NetPackageParams(String url, HashMap<String, String> params, int tag) {
        this.mUrl = url;
        this.mParams = params == null ? new HashMap<String, String>() : params;
        this.mTag = tag;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * 地址连同参数，用于日志
     */
    public String getUrlFull() {
        StringBuilder builder = new StringBuilder(mUrl);
        // Picks the first separator from the URL. For example, "a" with {x=1} gives "a?x=1", and
        // "a?k=v" gives "a?k=v&x=1"; values are not encoded and follow HashMap order.
        String separator = mUrl.contains("?") ? "&" : "?";
        for (Map.Entry<String, String> entry : mParams.entrySet()) {
            builder.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
            separator = "&";
        }
        return builder.toString();
    }

    public HashMap<String, String> getParams() {
        return mParams;
    }

    public int getmTag() {
        return mTag;
    }
}
