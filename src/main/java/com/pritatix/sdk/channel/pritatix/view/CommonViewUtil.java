/*
 * Static helpers that wire up rows inside an inflated form layout. Each helper resolves "id"
 * resources by name through ResUtil, then finds child views under a row container. setCommonEdit
 * sets a row's hint, input type and icon from its item id. setCode sets up a numeric code field
 * and stores its button in a static field that getCodeBtn returns, so getCodeBtn gives null until
 * setCode has run. setAgreement flips a shared static checked flag on each tap and reports the new
 * value to a callback. The state is static and shared by all callers, so each new setCode or
 * setAgreement call replaces what the previous one set.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ResUtil;

public class CommonViewUtil {
    /**
     * Holds only the button from the most recent setCode call; read back through getCodeBtn.
     */
    private static Button mCodeBtn;
    /**
     * Checked state for the most recent setAgreement call; reset to false there and flipped on
     * every tap of the box or red text.
     */
    private static boolean isAgreement;

    /**
     * 通用的编辑类型控件的初始化（手机号、密码、姓名、身份证号、账号）
     */
    public static EditText setCommonEdit(final Activity activity, View view, String hint, String itemId) {
        // itemId picks the row container, and the icon, field and option image are then searched
        // inside that row, so every row layout needs children named iv_icon, et_content and
        // iv_option.
        int resId = ResUtil.getResId(activity, "id", itemId);
        View itemView = view.findViewById(resId);

        int iconId = ResUtil.getResId(activity, "id", "iv_icon");
        ImageView icon = itemView.findViewById(iconId);

        int editId = ResUtil.getResId(activity, "id", "et_content");
        EditText editText = itemView.findViewById(editId);

        int optionId = ResUtil.getResId(activity, "id", "iv_option");
        ImageView option = itemView.findViewById(optionId);

        editText.setHint(hint);

        // Matching is exact on itemId; any id not listed here, including a misspelled one, falls
        // through to the account style. The option image ends up hidden in every branch.
        if ("item_phone_num".equals(itemId)) { //手机号输入框
            editText.setInputType(InputType.TYPE_CLASS_PHONE);
            icon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_phone_black"));
            option.setVisibility(View.GONE);
        } else if ("item_password".equals(itemId) || "item_password2".equals(itemId)) { //密码输入框
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            icon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_key_black"));
            // The password-toggle image is set on option but hidden on the next line, so it shows
            // only if a caller later makes option visible.
            option.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_password_enable"));
            option.setVisibility(View.GONE);
        } else if ("item_reaName".equals(itemId)) { //真实姓名输入框
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            icon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_name_black"));
            option.setVisibility(View.GONE);
        } else if ("item_idCard".equals(itemId)) { //身份证号输入框
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            icon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_id_black"));
            option.setVisibility(View.GONE);
        } else { //账号输入框
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            icon.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_user_black"));
            option.setVisibility(View.GONE);
        }
        return editText;
    }

    /**
     * 验证码布局的初始化
     */
    public static EditText setCode(final Activity activity, View view, View.OnClickListener listener) {
        int resId = ResUtil.getResId(activity, "id", "item_code");
        View itemCode = view.findViewById(resId);

        int editId = ResUtil.getResId(activity, "id", "et_content");
        // The code row must contain both et_content and code_btn children.
        EditText etCode = itemCode.findViewById(editId);
        etCode.setInputType(InputType.TYPE_CLASS_NUMBER);

        int codeId = ResUtil.getResId(activity, "id", "code_btn");
        mCodeBtn = itemCode.findViewById(codeId);
        mCodeBtn.setOnClickListener(listener);
        return etCode;
    }

    /**
     * 获取验证码控件
     */
    public static Button getCodeBtn() {
        return mCodeBtn;
    }

    /**
     * 设置用户协议
     */
    public static void setAgreement(final Activity activity, View view, final Callable<Boolean> callable) {
        int agreementId = ResUtil.getResId(activity, "id", ResId.id.lt_item_agreement);
        final View agreementView = view.findViewById(agreementId);
        agreementView.setVisibility(View.VISIBLE);

        int btnId = ResUtil.getResId(activity, "id", ResId.id.lt_agreement_btn);
        final ImageView agreementBtn = agreementView.findViewById(btnId);

        int redTextId = ResUtil.getResId(activity, "id", ResId.id.lt_agreement_red_text);
        TextView agreementRedText = agreementView.findViewById(redTextId);

        int textId = ResUtil.getResId(activity, "id", ResId.id.lt_agreement_text);
        TextView agreementText = agreementView.findViewById(textId);

        // Resetting here makes each new agreement row start unchecked in state; the checkbox image
        // is not touched until the first tap.
        isAgreement = false;
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: from the reset, the first tap sets true, shows the checked image and
                // calls callable with true. A second tap goes back to false with the normal image.
                if (isAgreement) {
                    isAgreement = false;
                    agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_normal"));
                    callable.call(false);
                } else {
                    isAgreement = true;
                    agreementBtn.setImageResource(ResUtil.getMipmapId(activity, "lt_ic_check_click"));
                    callable.call(true);
                }
            }
        };
        agreementBtn.setOnClickListener(listener);
        agreementRedText.setOnClickListener(listener);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips pushing the protocol dialog when BaseUtil.isFastClick returns true.
                if (BaseUtil.isFastClick()) {
                    return;
                }
                DialogStack.getInstance().push(CommonDialogFactory.getInstance().createProtocolDialog(activity), activity);
            }
        });
    }

    /**
     * Finds a child view by resource name, applies the given visibility value and returns the view
     * so the caller can keep configuring it.
     */
    public static View setViewVisibility(Activity activity, View view, String itemName, int visibility) {
        int id = ResUtil.getResId(activity, "id", itemName);
        View viewById = view.findViewById(id);
        viewById.setVisibility(visibility);
        return viewById;
    }
}
