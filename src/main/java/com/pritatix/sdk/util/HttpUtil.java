/*
 * Sends one blocking HTTP request through HttpURLConnection and returns the body as text. httpGet
 * and httpPost only choose arguments for request. request sends GET for a null body and a UTF-8
 * form POST otherwise, adds any given headers, and disconnects in every case.
 */
package com.pritatix.sdk.util;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 同步HTTP请求，不要在主线程调用；失败返回null
 */
public class HttpUtil {

    public static String httpGet(String url, int timeout) {
        return request(url, null, null, timeout);
    }

    public static String httpPost(String url, String param, int timeout) {
        // Null becomes the empty string, so the call still goes out as a POST with an empty body
        // instead of falling back to GET.
        return request(url, param == null ? "" : param, null, timeout);
    }

    // body为null时发GET，否则以表单格式POST
    static String request(String url, String body, Map<String, String> headers, int timeout) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // Any status but 200, such as 201 or 204, yields null without the body being read.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                return FileUtil.readStream(in);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
