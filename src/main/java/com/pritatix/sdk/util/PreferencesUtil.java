/*
 * Stores, reads and removes string values in a private SharedPreferences file named on each call.
 */
package com.pritatix.sdk.util;

import android.content.Context;

public class PreferencesUtil {

    public static void savePreferences(Context context, String file, String key, String value) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getPreferences(Context context, String file, String key) {
        // A missing key reads as empty, indistinguishable from a stored empty string.
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void deletePreferences(Context context, String file, String key) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
