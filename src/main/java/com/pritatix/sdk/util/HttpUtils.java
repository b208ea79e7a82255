/*
 * Builds a URL-encoded form body from a map and posts it through HttpUtil.request on a new
 * background thread. The result is then posted to the main looper, so the callback can touch
 * views. Each call starts its own thread, and nothing queues or cancels those threads.
 */
package com.pritatix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import com.pritatix.sdk.callback.Callable;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 异步HTTP请求：在子线程请求，结果回到主线程（失败为null）
 */
public class HttpUtils {

    private static final int TIMEOUT = 15 * 1000;

    public static void asyncPost(String url, Map params, Callable<String> callable) {
        StringBuilder builder = new StringBuilder();
        if (params != null) {
            try {
                // Entries with a null value are skipped, and keys and values go through
                // String.valueOf and URLEncoder. So {a=1, b=null, c=x y} becomes a=1&c=x+y, in the
                // map's own iteration order.
                for (Object o : params.entrySet()) {
                    Map.Entry entry = (Map.Entry) o;
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append("=")
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            } catch (Exception e) {
                // An encoding failure stops the loop, and whatever was built so far is still
                // posted.
                BaseUtil.logErrorMsg(ConstantUtil.TAG, e.getMessage());
            }
        }
        asyncPost(url, builder.toString(), null, callable);
    }

    public static void asyncPost(final String url, final String params, final Map<String, String> headers,
                                 final Callable<String> callable) {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String result = HttpUtil.request(url, params == null ? "" : params, headers, TIMEOUT);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callable.call(result);
                    }
                });
            }
        }).start();
    }
}
