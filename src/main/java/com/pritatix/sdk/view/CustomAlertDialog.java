/*
 * Wraps one AlertDialog.Builder so title, message, buttons and cancelability can be set in one
 * chained expression. Each setter forwards to the builder and returns this.
 */
package com.pritatix.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Chainable wrapper of AlertDialog.Builder.
 */
public class CustomAlertDialog {

    private AlertDialog.Builder mBuilder;

    public CustomAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public CustomAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public CustomAlertDialog setMessage(String message) {
        mBuilder.setMessage(message);
        return this;
    }

    /**
     * A null listener, as DeleteableListAdapter passes for its cancel button, still lets the
     * button close the dialog.
     */
    public CustomAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public CustomAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setNegativeButton(text, listener);
        return this;
    }

    public CustomAlertDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /**
     * create only builds the dialog; callers still call show, as DeleteableListAdapter does.
     */
    public AlertDialog create() {
        return mBuilder.create();
    }
}
