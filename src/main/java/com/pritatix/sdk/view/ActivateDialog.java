/*
 * Builds the activation dialog from named layout resources on first show and reuses it afterwards.
 * Submitting posts the trimmed code with the user's sid and the configured game to the account URL
 * plus the activate path, through HttpUtils, whose callback runs on the main thread. On status 0
 * the dialog closes silently. Otherwise a toast shows the server message, a network-error text for
 * an empty result, or a data-format text when parsing throws.
 */
package com.pritatix.sdk.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for an activation code and has the account server check it. Only status "0" closes it.
 */
public class ActivateDialog {

    private Activity mActivity;
    private UserBean mUserBean;
    private Dialog mDialog;
    private EditText mCodeEdit;

    public ActivateDialog(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
    }

    /**
     * Must be set before submit; without it the sid is sent as an empty string.
     */
    public void setUserBean(UserBean userBean) {
        mUserBean = userBean;
    }

    public void showActivatePage() {
        // The dialog and its views are created once, so text typed before closing is still there
        // when it is shown again.
        if (mDialog == null) {
            mDialog = new Dialog(mActivity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(ResUtil.getResId(mActivity, "layout", "lt_activate_dialog"));
            mCodeEdit = mDialog.findViewById(ResUtil.getResId(mActivity, "id", "activate_edit"));
            TextView title = mDialog.findViewById(ResUtil.getResId(mActivity, "id", "activate_title_text"));
            title.setText(ResUtil.getString(mActivity, "lt_input_activate_title"));
            mDialog.findViewById(ResUtil.getResId(mActivity, "id", "common_close")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                }
            });
            mDialog.findViewById(ResUtil.getResId(mActivity, "id", "common_submit")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming first means a code of only spaces is rejected as empty.
                    activate(mCodeEdit.getText().toString().trim());
                }
            });
        }
        mDialog.show();
    }

    private void activate(String code) {
        if (TextUtils.isEmpty(code)) {
            Toast.makeText(mActivity, ResUtil.getString(mActivity, "lt_input_activate_msg"), Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sid", mUserBean == null ? "" : mUserBean.getSid());
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("code", code);
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi("activate");
        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String result) {
                // The network-error text is the default and is shown when the result is null or
                // empty.
                String msg = ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // Any exception from parsing or from reading a null bean is caught below
                        // and replaced by the data-format text.
                        BaseBean bean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                        if ("0".equals(bean.getStatus())) {
                            mDialog.dismiss();
                            return;
                        }
                        // Any non-zero status keeps the dialog open so the user can retype the
                        // code.
                        msg = bean.getMessage();
                    } catch (Exception e) {
                        msg = ResUtil.getString(mActivity, ResId.string.lt_data_format_msg);
                    }
                }
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
