/*
 * Click debouncing shared across the SDK, plus logging helpers that accept null messages.
 */
package com.pritatix.sdk.util;

import android.os.SystemClock;
import android.util.Log;

public class BaseUtil {

    private static final long FAST_CLICK_TIME = 500;
    /**
     * Starting at -500 means the first click is never fast: now minus -500 is at least 500.
     */
    private static long lastClickTime = -FAST_CLICK_TIME;

    // 距上次点击不足500毫秒视为重复点击
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClickTime < FAST_CLICK_TIME;
        // Every call resets the timer, fast or not. Tapping steadily every 300 ms therefore stays
        // blocked.
        lastClickTime = now;
        return fast;
    }

    public static void logDebugMsg(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void logErrorMsg(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
