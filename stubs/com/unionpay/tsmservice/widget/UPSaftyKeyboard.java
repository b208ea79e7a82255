// Plain stand-in for the UnionPay TSM service's UPSaftyKeyboard (com.unionpay.tsmservice), which is
// not served. Its show, hide and editor-change messages go through its own Handler and the
// keyboard's handler callback below.
package com.unionpay.tsmservice.widget;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public final boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    if (showListener != null)
                        showListener.onShow();
                    return true;

                case 1:
                    if (hideListener != null)
                        hideListener.onHide();
                    // Runs after the hide listener, whether or not one is set.
                    onKeyboardHidden(UPSaftyKeyboard.this);
                    return true;

                case 2:
                    // arg1 carries the new editor value to report
                    if (editorChangeListener != null) {
                        // currentEditorId is updated only when a listener is registered; otherwise
                        // the previous id is kept.
                        currentEditorId = message.arg1;
                        editorChangeListener.onEditorChanged(currentEditorId);
                    }
                    return true;

                default:
                    // Returning false lets the Handler's own handleMessage process any other
                    // message code.
                    return false;
            }
        }
    });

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
