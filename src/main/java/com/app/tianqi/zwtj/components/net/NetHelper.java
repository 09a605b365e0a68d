/*
 * Reads fields from the server's JSON envelope, builds a matching envelope for local failures, and
 * builds share-page URLs. getErrorJson produces result -1, so code that checks getResultByJson
 * against 200 treats a local failure like a server-side error and can show its desc.
 */
package com.app.tianqi.zwtj.components.net;

import com.app.tianqi.zwtj.core.Config;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 接口返回值的读取：{"result":200,"desc":"...","content":...}，200 为成功
 */
public class NetHelper {
    public static final int RESULT_ERROR = -1;

    /**
     * Any failure is caught as a RuntimeException and turns into -1. This covers text that is not
     * JSON, a missing result key and a non-numeric value.
     */
    public static int getResultByJson(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
        } catch (RuntimeException e) {
            return RESULT_ERROR;
        }
    }

    public static String getDescByJson(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonObject().get("desc").getAsString();
        } catch (RuntimeException e) {
            return "数据异常，请稍后再试";
        }
    }

    /**
     * 请求没有得到服务器回复时交给回调的结果
     */
    public static String getErrorJson(String desc) {
        JsonObject object = new JsonObject();
        object.addProperty("result", RESULT_ERROR);
        object.addProperty("desc", desc);
        return object.toString();
    }

    /**
     * 分享页地址：页面名，后面依次是参数名和参数值
     */
    public static String getH5Url(String page, String... keyValues) {
        StringBuilder builder = new StringBuilder(Config.App.HttpH5ShareRoot).append(page);
        // Arguments are read as key/value pairs, and a trailing unpaired key is ignored. For
        // example, ("a.html", "id", "5", "q", "x y") gives HttpH5ShareRoot + "a.html?id=5&q=x+y";
        // keys are not encoded.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            builder.append(i == 0 ? "?" : "&").append(keyValues[i]).append("=").append(encode(keyValues[i + 1]));
        }
        return builder.toString();
    }

    private static String encode(String value) {
        try {
            // UTF-8 is a charset every Java platform must support, so the fallback branch is not
            // reached; a null value is sent as an empty one.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
