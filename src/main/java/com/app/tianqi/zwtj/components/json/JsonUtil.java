/*
 * Parses JSON into the given class with one shared Gson instance. Parse errors and shape
 * mismatches become null, so callers must null-check the result.
 */
package com.app.tianqi.zwtj.components.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public class JsonUtil {
    private static final Gson mGson = new Gson();

    /**
     * 读不了的返回 null
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return mGson.fromJson(json, cls);
        } catch (JsonParseException | IllegalStateException e) {
            return null;
        }
    }
}
