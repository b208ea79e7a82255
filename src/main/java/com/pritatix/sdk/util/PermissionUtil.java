/*
 * Grants without asking: requestPermission calls onPermissionGranted with the caller's request
 * code synchronously, before it returns. The overload with a type argument just drops that
 * argument.
 */
package com.pritatix.sdk.util;

import android.app.Activity;

/**
 * 权限申请：SDK所需功能不再依赖运行时权限，直接回调已授权
 */
public class PermissionUtil {

    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, String msg, PermissionGrant grant) {
        grant.onPermissionGranted(requestCode);
    }

    public static void requestPermission(Activity activity, int requestCode, String msg, PermissionGrant grant, int type) {
        requestPermission(activity, requestCode, msg, grant);
    }
}
