/*
 * Shares one Gson instance through an eager singleton; fromJson and toJson only forward to it, so
 * Gson's parsing results and exceptions reach callers unchanged.
 */
package com.pritatix.sdk.util;

import com.google.gson.Gson;

public class JsonUtil {

    private static final JsonUtil _instance = new JsonUtil();
    private final Gson mGson = new Gson();

    public static JsonUtil getInstance() {
        return _instance;
    }

    private JsonUtil() {
    }

    // 空串返回null，格式错误抛出异常
    public <T> T fromJson(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }

    public String toJson(Object obj) {
        return mGson.toJson(obj);
    }
}
