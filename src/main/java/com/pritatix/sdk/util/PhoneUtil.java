/*
 * Reads device identifiers, storage, screen and package facts from Android system services. Each
 * method stands alone except getUniqueSerial, which joins ANDROID_ID, Build.SERIAL and Build.MODEL
 * and hashes them with MD5Util into 32 hex characters.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;

public class PhoneUtil {

    // 系统不再开放IMEI，使用ANDROID_ID代替
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID becomes empty, so getUniqueSerial never hashes the text null.
        return id == null ? "" : id;
    }

    public static String getPhoneNum(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String num = tm.getLine1Number();
            return num == null ? "" : num;
        } catch (Exception e) { // 没有权限
            return "";
        }
    }

    public static String getUniqueSerial(Context context) {
        return MD5Util.getMD5(getImei(context) + getSerialno() + getDeviceMODEL());
    }

    public static String getSerialno() {
        return Build.SERIAL;
    }

    public static String getDeviceMODEL() {
        return Build.MODEL;
    }

    // 外部存储剩余空间（MB）
    public static float getSDFreeSize() {
        // Bytes are divided twice by 1024, so 1,073,741,824 usable bytes reports 1024.0.
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024f / 1024f;
    }

    // 是否刘海屏
    public static boolean needFitNotchInScreen(Activity activity) {
        // Root insets are null until the decor view is attached, so calling this before the window
        // is shown returns false.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, so 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isWechatAvilible(Context context) {
        try {
            // Only the lookup matters; getPackageInfo throws NameNotFoundException when
            // com.tencent.mm is not installed.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
