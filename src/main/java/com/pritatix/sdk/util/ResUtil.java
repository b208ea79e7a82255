/*
 * Resolves resources by name in the app's own package and builds file URIs for bundled assets or
 * the app files directory.
 */
package com.pritatix.sdk.util;

import android.content.Context;

/**
 * 按名称查找资源
 */
public class ResUtil {

    public static int getResId(Context context, String type, String name) {
        // Returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static String getString(Context context, String name) {
        // A missing name yields id 0, and getString then throws Resources.NotFoundException.
        return context.getString(getResId(context, "string", name));
    }

    public static int getMipmapId(Context context, String name) {
        return getResId(context, "drawable", name);
    }

    public static int getLayoutId(Context context, String name) {
        return getResId(context, "layout", name);
    }

    // isAsset为false时指向应用files目录下的文件
    public static String getAssetFileUri(Context context, String dir, String fileName, boolean isAsset) {
        if (isAsset) {
            return "file:///android_asset/" + dir + "/" + fileName;
        }
        return "file://" + context.getFilesDir().getAbsolutePath() + "/" + dir + "/" + fileName;
    }
}
