/*
 * Keeps one process-wide stack of dialogs so that only the top dialog is on screen. push hides the
 * current top before it shows the new dialog. pop dismisses the top and redisplays the one beneath
 * it. clear dismisses every dialog, top first.
 */
package com.pritatix.sdk.dialog;

import android.app.Activity;

import java.util.Stack;

/**
 * 弹窗栈：新弹窗盖住下面的弹窗，关闭后恢复下面的弹窗
 */
public class DialogStack {

    private static final DialogStack _instance = new DialogStack();
    private final Stack<IDialog> mStack = new Stack<IDialog>();

    public static DialogStack getInstance() {
        return _instance;
    }

    private DialogStack() {
    }

    public void push(IDialog dialog, Activity activity) {
        // A dialog already anywhere in the stack is ignored, so pushing it twice never stacks it
        // twice.
        if (mStack.contains(dialog)) {
            return;
        }
        if (!mStack.isEmpty()) {
            mStack.peek().hide();
        }
        mStack.push(dialog);
        dialog.show();
    }

    public void pop(Activity activity) {
        if (mStack.isEmpty()) {
            return;
        }
        mStack.pop().dismiss();
        if (!mStack.isEmpty()) {
            mStack.peek().display();
        }
    }

    public void clear() {
        while (!mStack.isEmpty()) {
            mStack.pop().dismiss();
        }
    }
}
