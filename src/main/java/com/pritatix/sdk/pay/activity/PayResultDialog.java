/*
 * Builds the payment result dialog through a chain. setPayResult and setBackListener store values,
 * create inflates the layout and applies them, and show and dismiss act on the built Dialog.
 * create must run before show or dismiss, because mDialog is assigned only there. Setters called
 * after create do not change the view that was already built.
 */
package com.pritatix.sdk.pay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.pay.constant.ResId;
import com.pritatix.sdk.util.ResUtil;

/**
 * 支付结果弹窗
 */
public class PayResultDialog {

    private Activity mActivity;
    private Dialog mDialog;
    private boolean isSuccess;
    private String mMessage;
    private View.OnClickListener mBackListener;

    public PayResultDialog(Activity activity) {
        mActivity = activity;
    }

    public PayResultDialog setPayResult(boolean success, String message) {
        isSuccess = success;
        mMessage = message;
        return this;
    }

    public PayResultDialog setBackListener(View.OnClickListener listener) {
        mBackListener = listener;
        return this;
    }

    public PayResultDialog create() {
        mDialog = new Dialog(mActivity, ResUtil.getResId(mActivity, "style", "CustomDialog"));
        View view = View.inflate(mActivity, ResUtil.getLayoutId(mActivity, ResId.layout.lt_pay_result), null);
        ImageView img = view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_img));
        // Success selects the lt_pay_success image and failure selects lt_pay_fail, both looked up
        // by name.
        img.setImageResource(ResUtil.getMipmapId(mActivity, isSuccess ? ResId.mipmap.lt_pay_success : ResId.mipmap.lt_pay_fail));
        TextView txt = view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.lt_pay_result_txt));
        txt.setText(mMessage);
        // The stored listener is attached only to the close icon, so it has to be set before
        // create to take effect.
        view.findViewById(ResUtil.getResId(mActivity, "id", ResId.id.iv_close)).setOnClickListener(mBackListener);
        mDialog.setContentView(view);
        // 只能通过关闭按钮返回，保证结果回调
        mDialog.setCancelable(false);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
