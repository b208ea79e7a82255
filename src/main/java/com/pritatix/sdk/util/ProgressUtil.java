/*
 * Keeps two non-cancelable ProgressDialog slots in static fields, one for general tips and one for
 * payment tips. Showing into a slot first dismisses whatever that slot holds, so each slot has at
 * most one dialog. The two slots never affect each other.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 请求中的等待提示
 */
public class ProgressUtil {

    private static ProgressDialog mTipDialog;
    private static ProgressDialog mPayTipDialog;

    private static ProgressDialog show(Activity activity, String msg) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(msg);
        // Back press cannot close it; only dismiss or dismissPayTip does.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void showTip(Activity activity, String msg) {
        dismiss();
        // A finishing or destroyed activity gets no dialog, and the slot stays null.
        if (!isDestroyed(activity)) {
            mTipDialog = show(activity, msg);
        }
    }

    public static void dismiss() {
        dismiss(mTipDialog);
        mTipDialog = null;
    }

    public static void showPayTip(Activity activity, String msg) {
        dismissPayTip();
        if (!isDestroyed(activity)) {
            mPayTipDialog = show(activity, msg);
        }
    }

    public static void dismissPayTip() {
        dismiss(mPayTipDialog);
        mPayTipDialog = null;
    }

    public static boolean isDestroyed(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
