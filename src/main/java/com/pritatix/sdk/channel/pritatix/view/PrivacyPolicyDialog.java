/*
 * Wraps a scalable dialog that shows a bundled privacy policy HTML page in a WebView, in one of
 * two modes picked by the show method called. show is the consent mode: not cancelable, accept
 * runs the login callback and decline exits the process. showManagePage is the settings mode for
 * one user: cancelable, with a back arrow. In that mode, decline asks for confirmation before
 * revoking the permission, logging out and exiting. The isManage flag that the show methods set is
 * read when the view is built and on each click, so one of them must run before the dialog creates
 * its view.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.CustomAlertDialog;
import com.pritatix.sdk.view.CustomScaleDialog;

public class PrivacyPolicyDialog {

    /**
     * Mode flag: false for consent, true for management; set by the two show methods.
     */
    private boolean isManage = false;
    /**
     * Set only by showManagePage and used when revocation is confirmed.
     */
    private String mUserId;
    /**
     * Set only by show; called with null when the policy is accepted in consent mode.
     */
    private Callable mLoginCallback;
    private CustomScaleDialog mDialog;

    public PrivacyPolicyDialog() {
        mDialog = new CustomScaleDialog();
        mDialog.setContentView("lt_privacy_policy_dialog", true);
        mDialog.setLayoutRatio(0.96f, 0.9f, 0.8f, 0.9f);
        // initViewAction runs whenever the dialog builds its view, so the buttons are wired from
        // the mode flag as it stands at that moment.
        mDialog.setOnCreateViewListener(new CustomScaleDialog.IOnCreateViewListener() {
            @Override
            public void setViewAction(View view, int orientation) {
                initViewAction(view, orientation);
            }
        });
    }

    public void show(Activity activity, Callable loginCallback) {
        mLoginCallback = loginCallback;
        isManage = false;
        mDialog.setCancelable(false);
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, at the risk of the dialog not being restored.
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "privacyDialog");
        transaction.commitAllowingStateLoss();
    }

    public void showManagePage(Activity activity, String userId) {
        isManage = true;
        mUserId = userId;
        mDialog.setCancelable(true);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(mDialog, "privacyDialog");
        transaction.commitAllowingStateLoss();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismissAllowingStateLoss();
        }
    }

    private void initViewAction(View view, int orientation) {
        // The activity comes from the dialog fragment, so it is only valid while the fragment is
        // attached.
        final Activity activity = mDialog.getActivity();

        WebView webView = view.findViewById(ResUtil.getResId(activity, "id", "webview"));
        String url = ResUtil.getAssetFileUri(activity, "html", "privacyPolicy.html", true);
        webView.loadUrl(url);

        Button btnNegative = view.findViewById(ResUtil.getResId(activity, "id", "btn_negative"));
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In management mode, the confirm choice revokes the permission for mUserId, logs
                // out and then ends the process with System.exit(0). The back choice only closes
                // the policy dialog.
                if (isManage) {
                    CustomAlertDialog dialog = new CustomAlertDialog(activity);
                    dialog.setTitle(ResUtil.getString(activity, "lt_hint_text"));
                    dialog.setCancelable(false);
                    dialog.setMessage(ResUtil.getString(activity, "lt_cancel_privacy_policy_msg"));

                    dialog.setNegativeButton(ResUtil.getString(activity, "lt_confirm_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            PritatixUserManager.getInstance().cancelPrivacyPolicyPermission(mUserId);
                            PritatixUserManager.getInstance().userLogout(activity);
                            System.exit(0);
                        }
                    });
                    dialog.setPositiveButton(ResUtil.getString(activity, "lt_back_text"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dismiss();
                        }
                    });
                    dialog.create().show();
                } else {
                    // In consent mode, declining ends the process at once without calling the
                    // login callback.
                    System.exit(0);
                }
            }
        });

        Button btnPositive = view.findViewById(ResUtil.getResId(activity, "id", "btn_positive"));
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In management mode accepting only closes the dialog. In consent mode the login
                // callback runs before dismiss.
                if (!isManage && mLoginCallback != null) {
                    mLoginCallback.call(null);
                }
                dismiss();
            }
        });

        // In management mode the negative button is relabelled as cancel-policy and the positive
        // button as back, and the back arrow is shown.
        if (isManage) {
            ImageView backImage = view.findViewById(ResUtil.getResId(activity, "id", "back_image"));
            backImage.setVisibility(View.VISIBLE);
            backImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });

            btnNegative.setText(ResUtil.getString(activity, "lt_cancel_privacy_policy_text"));
            btnPositive.setText(ResUtil.getString(activity, "lt_back_text"));
        }
    }
}
