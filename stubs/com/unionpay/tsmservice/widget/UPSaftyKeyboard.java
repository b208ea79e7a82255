// Plain stand-in for the UnionPay TSM service's UPSaftyKeyboard (com.unionpay.tsmservice), which is
// not served. Its show, hide and editor-change messages go through its own Handler built on
// UPSaftyKeyboard$1. No anonymous classes here: that name is taken by UPSaftyKeyboard$1.java.
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;

public class UPSaftyKeyboard {

    public interface OnShowListener {
        void onShow();
    }

    public interface OnHideListener {
        void onHide();
    }

    public interface OnEditorChangeListener {
        void onEditorChanged(int editorId);
    }

    OnShowListener showListener;
    OnHideListener hideListener;
    OnEditorChangeListener editorChangeListener;
    int currentEditorId;

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new UPSaftyKeyboard$1(this));

    public void show() {
        mHandler.sendEmptyMessage(0);
    }

    public void hide() {
        mHandler.sendEmptyMessage(1);
    }

    public void changeEditor(int editorId) {
        mHandler.obtainMessage(2, editorId, 0).sendToTarget();
    }

    // Called after each hide; the stand-in keeps no keyboard window, so there is nothing to release.
    static void onKeyboardHidden(UPSaftyKeyboard keyboard) {
    }

    public void setOnShowListener(OnShowListener listener) {
        showListener = listener;
    }

    public void setOnHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public void setOnEditorChangeListener(OnEditorChangeListener listener) {
        editorChangeListener = listener;
    }
}
