/*
 * Builds the account dialogs: phone plus SMS code, username and password, new password with
 * optional real-name check, account lookup for password recovery, and ID-card binding, plus two
 * read-only dialogs for the terms text and a help phone number. Each create method sets up a
 * CommonScaleDialog with a layout name, a sub-view listener that finds the input fields, and a
 * submit listener that checks the input in order. When every check passes, the submit listener
 * passes a map or string to the caller's Callable. The input views are stored in fields of one
 * shared instance, so the handlers read whichever views the most recently built sub-view stored
 * there. The code button can require an image code or a plug-based check. After a send succeeds,
 * the caller reports back through setCodeBtn, which starts the 120-second resend countdown.
 */
package com.pritatix.sdk.channel.pritatix.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.constant.ResId;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one set of input-view fields and one countdown timer. Every dialog built through the same
 * instance writes into these fields, so a dialog's submit handler works only while its own
 * sub-view was the last one initialised.
 */
public class CommonDialogFactory {

    /**
     * volatile is needed by the double-checked locking in getInstance, so no thread can see a
     * half-built instance.
     */
    private static volatile CommonDialogFactory _instance = null;

    /**
     * Code field returned by CommonViewUtil.setCode. Both the phone-and-code dialog and the
     * ID-card dialog overwrite it.
     */
    private EditText mCodeEdit;
    private EditText mPhoneNumEdit;
    private EditText mUserNameEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordEdit2;
    private EditText mIdCardEdit;
    private EditText mRealNameEdit;
    /**
     * Only set when verifyType is 1, because setVerifyView is only called then.
     */
    private EditText mImgCodeEdit;
    private SimpleDraweeView mCodeImage;

    /**
     * Boxed flag for the agreement box. initCodeView resets it to false each time the agreement
     * row is shown, so a tick from an earlier dialog does not carry over.
     */
    private Boolean mIsAgreement = false;

    private CountDownTimer mTimer;
    /**
     * Resend lock of 120000 ms; the timer ticks once per second below.
     */
    private final static long countDownTime = 120 * 1000;
    /**
     * Time in ms at which the current code image was requested. It is sent with the typed image
     * code so the two can be matched to one image.
     */
    private long mTimestamp;

    public CommonDialogFactory() {
    }

    /**
     * Locks only while the instance is still null, then checks again inside the lock so two racing
     * threads do not both create one. Later calls return without locking.
     */
    public static CommonDialogFactory getInstance() {
        if (_instance == null) {
            synchronized (CommonDialogFactory.class) {
                if (_instance == null) {
                    _instance = new CommonDialogFactory();
                }
            }
        }
        return _instance;
    }

    /**
     * @param verifyType   验证方式：1 图形验证码，2 极验
     */
    public CommonScaleDialog createPhoneAndCodeDialog(final Activity activity, String title, final String phoneNum, final boolean isAgreement,
                                                      final int verifyType, final Callable<Map<String, String>> callable) {
        // The listener passed to setOnCreateSubViewListener is what fills mCodeEdit, mPhoneNumEdit
        // and mImgCodeEdit, so the submit handler below depends on that sub-view having been
        // created first.
        final CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_phone_and_code", true);
        dialog.setLtTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                initCodeView(activity, subView, screenType, phoneNum, isAgreement, verifyType, callable);
            }
        });
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 返回上一个对话框
                // Cancels the resend countdown before going back, so the timer does not keep
                // updating this dialog's button after it is popped.
                stopTimer();
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 下一步，处理绑定业务
                // Checks run in a fixed order: phone (only when none was given), image code
                // (verifyType 1), SMS code, then the agreement tick. The first failure shows a
                // toast and stops.
                if (BaseUtil.isFastClick()) return;
                Map<String, String> map = new HashMap<>();
                String code = mCodeEdit.getText().toString().trim();
                // Uses the same phoneNum test as initCodeView, so the input field is read only
                // when the input row was shown.
                if (PreCheck.isAnyBlankOrNull(phoneNum)) {
                    String phone_num = mPhoneNumEdit.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone_num)) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put("phoneNum", phone_num);
                }
                // The image code is checked for presence here, but only phoneNum and code go into
                // the submitted map.
                if (verifyType==1) {
                    String imgCode = mImgCodeEdit.getText().toString().trim();
                    if (PreCheck.isAnyBlank(imgCode)) {
                        Toast.makeText(activity, "请先输入图形验证码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if (PreCheck.isAnyBlank(code)) {
                    Toast.makeText(activity, ResUtil.getString(activity, "lt_input_code"), Toast.LENGTH_SHORT).show();
                    return;
                }
                map.put("code", code);
                // Agreement is enforced only when the dialog was built with isAgreement true;
                // mIsAgreement is updated by the checkbox callback set in initCodeView.
                if (isAgreement && !mIsAgreement) {
                    Toast.makeText(activity, "请确认已阅读并同意星辰通行证条款", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map holds "code", plus "phoneNum" only when the user typed the number; a
                // preset number is not repeated.
                callable.call(map);
            }
        });
        return dialog;
    }

    private void initCodeView(final Activity activity, View subView, int screenType, String phoneNum, boolean isAgreement,
                              final int verifyType, final Callable<Map<String, String>> callable) {
        // With no number given, the user types one. Otherwise the fixed number is shown and the
        // input row is hidden, and both click handlers take the same branch through phoneNum.
        if (PreCheck.isAnyBlank(phoneNum)) { // 没有手机号则输入
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入您的手机号码", "item_phone_num");
        } else {
            // Shows the label and the fixed number and hides the editable row. From here on
            // mPhoneNumEdit keeps whatever an earlier dialog left in it.
            CommonViewUtil.setViewVisibility(activity, subView, ResId.id.lt_bind_phone_num_text, View.VISIBLE);
            TextView phoneText = (TextView) CommonViewUtil.setViewVisibility(activity, subView, ResId.id.lt_bind_phone_num, View.VISIBLE);
            phoneText.setText(phoneNum);
            CommonViewUtil.setViewVisibility(activity, subView, "item_phone_num", View.GONE); // 隐藏原输入框
        }

        // 图形验证码项
        if (verifyType==1) {
            // Image-code mode shows the extra row and wires the image reload; see setVerifyView.
            setVerifyView(activity,subView,callable);
        }

        mCodeEdit = CommonViewUtil.setCode(activity, subView, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 点击获取验证码按钮
                if (BaseUtil.isFastClick()) return;
                // Resolves the number to send to: the preset one, or the typed one after the
                // format check.
                String realPhoneNum = phoneNum;
                if (PreCheck.isAnyBlank(phoneNum)) {
                    realPhoneNum = mPhoneNumEdit.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(realPhoneNum)) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Raw Map type, so the long mTimestamp below goes in as a Long next to the string
                // values even though the callable is typed Map<String, String>.
                Map map = new HashMap<>();
                map.put("type", "code");
                map.put("phoneNum", realPhoneNum);

                // 获取验证码时的行为
                if (verifyType==1) {
                    String imgCode = mImgCodeEdit.getText().toString().trim();
                    if (PreCheck.isAnyBlank(imgCode)) {
                        Toast.makeText(activity, "请先完成图形验证", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put("imgCode", imgCode);
                    map.put("timestamp", mTimestamp);
                    callable.call(map);
                }else if (verifyType==2){ // 打开极验
                    doGeetest(activity, map, callable);
                }else {
                    callable.call(map);
                }
            }
        });

        // With a preset number the button starts locked for the full countdown as soon as the view
        // is built, instead of waiting for setCodeBtn.
        if (!PreCheck.isAnyBlank(phoneNum)) { // 有手机号则开始倒计时
            setCodeBtnCountDown(activity);
        }
        if (isAgreement) {
            // Resets the flag each time the view is built, so the user must tick the box again in
            // every new dialog.
            mIsAgreement = false;
            CommonViewUtil.setAgreement(activity, subView, new Callable<Boolean>() {
                @Override
                public void call(Boolean isSelected) {
                    if (isSelected) {
                        mIsAgreement = true;
                    } else {
                        mIsAgreement = false;
                    }
                }
            });
        }
    }

    // 用户名密码
    public CommonScaleDialog createAccountDialog(final Activity activity, String title, final boolean isClose, final Callable<Map<String, String>> callable) {
        // Submit sends type "submit" with userName and password. When isClose is true, a bottom
        // link also sends type "register" through the same callable, so the caller tells them
        // apart by "type".
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_username_and_pwd", true);
        dialog.setLtTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                mUserNameEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入星辰账号", "item_username");
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入登录密码", "item_password");
            }
        });
        // Only when isClose is true does the dialog get the bottom tip row with the register link.
        if (isClose) {
            dialog.setBottomView("lt_dialog_bottom_tip");
            dialog.setBottomViewListener(new CommonScaleDialog.IBottomViewListener() {
                @Override
                public void setBottomView(View bottomView) {
                    initRegisterBottomView(activity, bottomView, callable);
                }
            });
        }
        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 关闭对话框
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 下一步，处理登录业务
                if (BaseUtil.isFastClick()) return;
                String user_name = mUserNameEdit.getText().toString().trim();
                String pwd = mPasswordEdit.getText().toString().trim();

                // Both fields are trimmed and must be non-blank. No format or length rule is
                // applied to the account or password here.
                if (PreCheck.isAnyBlank(user_name)) {
                    Toast.makeText(activity, "请输入星辰账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreCheck.isAnyBlank(pwd)) {
                    Toast.makeText(activity, "请输入登录密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("type", "submit");
                map.put("userName", user_name);
                map.put("password", pwd);
                callable.call(map);
            }
        });
        return dialog;
    }

    private void initRegisterBottomView(Activity activity, View bottomView, final Callable<Map<String, String>> callable) {
        // The bottom layout holds a grey tip text and a yellow link text, which stay hidden until
        // set visible here.
        TextView tipTxt = bottomView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_grey_txt));
        TextView registerTxt = bottomView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_yellow_txt));
        tipTxt.setText("如您未曾拥有星辰通行证账号，请立即"); // 显示提示文字
        registerTxt.setText("立即注册");
        tipTxt.setVisibility(View.VISIBLE);
        registerTxt.setVisibility(View.VISIBLE);
        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 注册账号
                // The register map carries only "type", so the caller cannot mistake it for a
                // submit, which always has credentials.
                if (BaseUtil.isFastClick()) return;
                Map<String, String> map = new HashMap<>();
                map.put("type", "register");
                callable.call(map);
            }
        });
    }

    /**
     * @param isRealName 是否显示实名认证
     */
    public CommonScaleDialog createPasswordDialog(final Activity activity, String title, final boolean isRealName, final Callable<Map<String, String>> callable) {
        // When isRealName is false the real-name fields are never set, and submit skips reading
        // them.
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_set_pwd_layout", true);
        dialog.setLtTitle(title);
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                mPasswordEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入新密码", "item_password");
                mPasswordEdit2 = CommonViewUtil.setCommonEdit(activity, subView, "请再次输入新密码", "item_password2");

                if (isRealName) {
                    mRealNameEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入真实姓名", "item_reaName");
                    mIdCardEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入身份证号码", "item_idCard");
                    // The real-name and ID-card rows are hidden in the layout by default and are
                    // only shown in this mode.
                    CommonViewUtil.setViewVisibility(activity, subView, "item_reaName", View.VISIBLE);
                    CommonViewUtil.setViewVisibility(activity, subView, "item_idCard", View.VISIBLE);
                }
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BaseUtil.isFastClick()) return;
                Map<String, String> map = new HashMap<>();
                String pwd = mPasswordEdit.getText().toString().trim();
                String pwd2 = mPasswordEdit2.getText().toString().trim();
                // Order: first password blank, second blank, mismatch, then in real-name mode the
                // name format and the ID-card format. For example, "abc" and "abd" stop at the
                // mismatch toast.
                if (PreCheck.isAnyBlank(pwd)) {
                    Toast.makeText(activity, "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (PreCheck.isAnyBlank(pwd2)) {
                    Toast.makeText(activity, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!pwd.equals(pwd2)) {
                    Toast.makeText(activity, "两次输入的密码不同", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The map carries one copy of the password; the confirmation is used only for the
                // equality check.
                map.put("password", pwd);

                if (isRealName) {
                    String realName = mRealNameEdit.getText().toString().trim();
                    String idCard = mIdCardEdit.getText().toString().trim();
                    if (!PreCheck.isRealName(realName)) {
                        Toast.makeText(activity, "未填写真实姓名或格式不合法", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!PreCheck.isIdCard(idCard)) {
                        Toast.makeText(activity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put("realName", realName);
                    map.put("idCard", idCard);
                }
                // The result has "password", and in real-name mode also "realName" and "idCard".
                callable.call(map);
            }
        });
        return dialog;
    }

    public CommonScaleDialog createUserNameDialog(final Activity activity, String title, String version, final Callable<String> callable) {

        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_forget_password_username", true);
        dialog.setLtTitle(title);
        // The version label is shown only for a non-empty version string; null or "" leaves it
        // hidden.
        if (!TextUtils.isEmpty(version)){
            dialog.setVersionVisible(View.VISIBLE, version);
        }
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                mUserNameEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入要找回密码的账号", "item_username");
            }
        });

        dialog.setBottomView("lt_dialog_bottom_tip");
        dialog.setBottomViewListener(new CommonScaleDialog.IBottomViewListener() {
            @Override
            public void setBottomView(View bottomView) {
                initUserNameBottomView(activity, bottomView, callable);
            }
        });

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 关闭对话框
                DialogStack.getInstance().pop(activity);
            }
        });
        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 下一步，找回密码
                if (BaseUtil.isFastClick()) return;
                // Passes only the trimmed account string to the callable, not a map.
                String userName = mUserNameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(userName)) {
                    Toast.makeText(activity, "请输入要找回密码的账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Length must be 6 to 32 inclusive: 5 characters are rejected and 32 are accepted.
                if (userName.length()<6 || userName.length()> 32){
                    Toast.makeText(activity, "请输入长度为6到32位的账号", Toast.LENGTH_SHORT).show();
                    return;
                }

                callable.call(userName);
            }
        });
        return dialog;
    }

    /**
     * 在底部添加一个视图
     */
    private void initUserNameBottomView(final Activity activity, View bottomView, final Callable<String> callable) {
        // Shows the bottom icon and a link-styled text. Clicking the text opens SdkActivity on a
        // help page instead of returning anything through the callable.
        ImageView phoneImg = bottomView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_img));
        phoneImg.setVisibility(View.VISIBLE);

        TextView registerTxt = bottomView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_dialog_bottom_tip_yellow_txt));
        registerTxt.setText("忘记账号？");
        // setFlags replaces every paint flag with the underline flag, which is why anti-aliasing
        // has to be switched back on in the next line.
        registerTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        registerTxt.getPaint().setAntiAlias(true);//抗锯齿
        registerTxt.setVisibility(View.VISIBLE);
        registerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 打开帮助页找回账号

                if (BaseUtil.isFastClick()) return;
                Bundle bnd = new Bundle();
                // SdkActivity receives the orientation and the page address as string extras in
                // the bundle.
                bnd.putString("screenOrientation", "1");
                bnd.putString("url", "https://helper.example/index.do");
                Intent intent = new Intent();
                intent.setClass(activity, SdkActivity.class);
                intent.putExtras(bnd);
                activity.startActivity(intent);
            }
        });
    }


    public CommonScaleDialog createBindIdCardDialog(final Activity activity, final String phoneNum, final Callable<Map<String, String>> callable) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        // Only this dialog changes the layout ratios from the CommonScaleDialog defaults.
        dialog.setLayoutRatio(0.85f, -1f, 0.55f, -1f);
        dialog.setSubContentView("lt_bind_id_card", true);
        dialog.setLtTitle("绑定身份证");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                initBindIdCardView(activity, subView, phoneNum, callable);
            }
        });

        dialog.setSubmitText(ResUtil.getString(activity, "lt_next_step"), new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 下一步，提交绑定身份证
                // Unlike the phone-and-code dialog, this one has no back button, so it can only be
                // left through submit or the dialog's own handling.
                if (BaseUtil.isFastClick()) return;
                Map<String, String> map = new HashMap<>();

                if (PreCheck.isAnyBlankOrNull(phoneNum)) { // 没有手机号码则输入手机号码
                    // Returns silently if the phone input was never created, which avoids a null
                    // dereference when no editable row exists.
                    if (mPhoneNumEdit == null) {
                        return;
                    }
                    String phone_num = mPhoneNumEdit.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone_num)) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put("phoneNum", phone_num);
                }

                // Checks run in order: phone, code, real name, ID card. The first invalid value
                // shows its toast and nothing is sent.
                String code = mCodeEdit.getText().toString().trim();
                if (PreCheck.isAnyBlank(code)) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                map.put("code", code);

                String realName = mRealNameEdit.getText().toString().trim();
                if (!PreCheck.isRealName(realName)) {
                    Toast.makeText(activity, "未填写真实姓名或格式不合法", Toast.LENGTH_SHORT).show();
                    return;
                }
                map.put("realName", realName);

                String idCard = mIdCardEdit.getText().toString().trim();
                if (!PreCheck.isIdCard(idCard)) {
                    Toast.makeText(activity, "请输入正确的身份证号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                map.put("idCard", idCard);
                // Submit maps are tagged "submit", and code requests from initBindIdCardView are
                // tagged "code", so one callable can handle both.
                map.put("type", "submit");
                callable.call(map);
            }
        });
        return dialog;
    }

    private void initBindIdCardView(final Activity activity, View subView, String phoneNum, final Callable<Map<String, String>> callable) {
        if (PreCheck.isAnyBlankOrNull(phoneNum)) { // 没有手机号则输入
            mPhoneNumEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入您的手机号码", "item_phone_num");
        } else {
            TextView textView = (TextView) CommonViewUtil.setViewVisibility(activity, subView, ResId.id.lt_bind_phone_num, View.VISIBLE);
            // Masks the middle of the shown number: the first 3 and last 4 characters are kept,
            // and everything between becomes "****". For example, 12345678901 becomes 123****8901.
            // The code request below still sends the unmasked phoneNum.
            textView.setText(phoneNum.replaceAll("(.{3}).*(.{4})", "$1****$2"));
            CommonViewUtil.setViewVisibility(activity, subView, "item_phone_num", View.GONE); // 隐藏输入框
        }
        mCodeEdit = CommonViewUtil.setCode(activity, subView, new View.OnClickListener() {
            @Override
            public void onClick(View v) { // 点击获取验证码按钮
                if (BaseUtil.isFastClick()) return;
                Map<String, String> map = new HashMap<>();
                // Tests with isEmpty, while the view setup above uses isAnyBlankOrNull. The typed
                // field is read only when phoneNum is null or "".
                if (TextUtils.isEmpty(phoneNum)) {
                    String phone_num = mPhoneNumEdit.getText().toString().trim();
                    if (!PreCheck.isPhoneNum(phone_num)) {
                        Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    map.put("phoneNum", phone_num);
                } else {
                    map.put("phoneNum", phoneNum);
                }
                map.put("type", "code");
                callable.call(map);
            }
        });
        // Name and ID-card edits are always created here, so the submit handler can read them
        // without a null check.
        mRealNameEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入真实姓名", "item_reaName");
        mIdCardEdit = CommonViewUtil.setCommonEdit(activity, subView, "请输入身份证号码", "item_idCard");
    }

    public CommonScaleDialog createProtocolDialog(final Activity activity) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_protocol_txt_layout", true);
        dialog.setLtTitle("星辰通行证服务条款");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                TextView protocolText = subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_protocol_txt));
                // The terms come from a text file in assets and are rendered as HTML, so tags in
                // the file format the text.
                String protocol = FileUtil.readFromAssets(activity, "leitingagreement.txt");
                // The scrolling movement method lets the TextView scroll long text by itself
                // without a ScrollView.
                protocolText.setMovementMethod(ScrollingMovementMethod.getInstance());
                protocolText.setText(Html.fromHtml(protocol));
            }
        });

        // The submit button is hidden: this dialog is read-only and is closed only through the
        // back control.
        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 关闭对话框
                DialogStack.getInstance().pop(activity);
            }
        });
        return dialog;
    }

    public CommonScaleDialog createHelpTelDialog(final Activity activity, final String phoneNum) {
        CommonScaleDialog dialog = new CommonScaleDialog(activity);
        dialog.setSubContentView("lt_help_telephone", true);
        dialog.setLtTitle("联系客服");
        dialog.setOnCreateSubViewListener(new CommonScaleDialog.IOnCreateSubViewListener() {
            @Override
            public void setSubViewAction(View subView, int screenType) {
                TextView telNum = subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_tel_num_txt));
                // Shows the given number as plain text, with no masking and no dial action.
                telNum.setText(phoneNum);
            }
        });

        dialog.setBottomBtnVisible(View.GONE);

        dialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {  // 关闭对话框
                DialogStack.getInstance().pop(activity);
            }
        });
        return dialog;
    }

    /**
     * 极验
     */
    private void doGeetest(final Activity activity, final Map map, final Callable<Map<String, String>> callable) {
        // Runs only if PlugManager reports the plug as supported; otherwise a toast is shown and
        // no code is requested.
        if (PlugManager.getInstance().isPlugSupport("Geetest")) {
            PlugManager.getInstance().getToolPlug("Geetest", activity).start(activity, new Callable<Object>() {
                @Override
                public void call(Object obj) {
                    // The plug returns a marker string or a JSON object. "FAIL" and "CANCEL" show
                    // a toast, and anything else is parsed as JSON.
                    String result = String.valueOf(obj);
                    if ("FAIL".equals(result)) {
                        Toast.makeText(activity, "极验验证异常，请重新验证", Toast.LENGTH_SHORT).show();
                    } else if ("CANCEL".equals(result)) {
                        Toast.makeText(activity, "取消验证", Toast.LENGTH_SHORT).show();
                    } else { // 获取验证码
                        try {
                            JSONObject res = new JSONObject(result);
                            // Adds the current time as a string and the three values from the JSON
                            // to the map already holding type and phoneNum, then requests the
                            // code.
                            map.put("timestamp", String.valueOf(new Date().getTime()));
                            map.put("geetest_challenge", res.getString("geetest_challenge"));
                            map.put("geetest_seccode", res.getString("geetest_seccode"));
                            map.put("geetest_validate", res.getString("geetest_validate"));
                            callable.call(map);
                        } catch (JSONException e) {
                            // If parsing fails or a key is missing, only the stack trace is
                            // printed and the callable is not called, so no code request goes out.
                            e.printStackTrace();
                        }
                    }
                }
            }, null);
        } else {
            Toast.makeText(activity, "没有配置极验插件", Toast.LENGTH_SHORT).show();
        }
    }

    private void setVerifyView(final Activity activity, View subView, final Callable<Map<String, String>> callable) {
        // The image row is hidden in the layout by default, and only image-code mode makes it
        // visible.
        CommonViewUtil.setViewVisibility(activity, subView, ResId.id.lt_img_code_ry, View.VISIBLE);
        mImgCodeEdit = subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_img_code_edit));
        mCodeImage = subView.findViewById(ResUtil.getResId(activity, "id", ResId.id.lt_code_image));

        mImgCodeEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first tap the field becomes focusable, takes focus and fetches an image.
                // Once the image is visible, later taps on the field fetch nothing.
                if (mCodeImage.getVisibility() != View.VISIBLE) {
                    mImgCodeEdit.setFocusable(true);
                    mImgCodeEdit.setFocusableInTouchMode(true);
                    mImgCodeEdit.requestFocus();
                    mImgCodeEdit.requestFocusFromTouch();
                    loadCodeImage();
                    mCodeImage.setVisibility(View.VISIBLE);
                }
            }
        });

        mCodeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image fetches a new one, with the same click throttle as the other
                // buttons.
                if (BaseUtil.isFastClick()) return;
                loadCodeImage();
            }
        });
    }

    public void loadCodeImage() {
        // Returns early when no image view was set up, for example when verifyType was not 1 or
        // setCodeBtn calls this before setVerifyView ran.
        if (mCodeImage == null)
            return;
        // The new timestamp is both the id in the image URI and the value later sent with the
        // typed image code. Each reload therefore makes a distinct URI, so Fresco fetches a new
        // image instead of reusing the cached one.
        mTimestamp = new Date().getTime();
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setAutoPlayAnimations(true)
                .setUri("http://captcha.example/captcha/get.do?id=" + mTimestamp)
                .build();
        mCodeImage.setController(controller);
    }


    /**
     * Called by the caller after a code request returns. Status "0" starts the countdown, and any
     * other status shows the returned message and re-enables the button.
     */
    public void setCodeBtn(final Activity activity, BaseBean baseBean, final int verifyType) {
        Button codeBtn = CommonViewUtil.getCodeBtn();
        if ("0".equals(baseBean.getStatus())) {
            Toast.makeText(activity, "验证码已发送", Toast.LENGTH_SHORT).show();
            setCodeBtnCountDown(activity);
        } else {
            Toast.makeText(activity, baseBean.getMessage(), Toast.LENGTH_SHORT).show();
            // In image-code mode a failed send also loads a new image, because the timestamp sent
            // with the old image code is replaced.
            if (verifyType==1){ // 获取验证码错误的时候重新获取验证码
                loadCodeImage();
            }
            codeBtn.setEnabled(true);
        }
    }

    public void setCodeBtnCountDown(final Activity activity) {
        // The button comes from CommonViewUtil, not from a field here. It is greyed and disabled
        // until onFinish restores it.
        final Button codeBtn = CommonViewUtil.getCodeBtn();
        codeBtn.setTextColor(ContextCompat.getColor(activity, ResUtil.getResId(activity, "color", "lt_common_text_gray")));
        codeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_gray_shape"));
        codeBtn.setEnabled(false);

        // mTimer holds only the latest timer, and that is the one stopTimer cancels.
        mTimer = getCountDownTimer(activity, codeBtn);
        mTimer.start();
    }

    private CountDownTimer getCountDownTimer(final Activity activity, final Button codeBtn) {
        return new CountDownTimer(countDownTime, 1000) {
            @Override
            public void onTick(long millis) {
                // Integer division truncates, so a tick at 119980 ms shows 119 and the shown count
                // falls by one each second.
                String msg = String.valueOf(millis / 1000);
                codeBtn.setText(msg + "秒重新发送");
            }

            @Override
            public void onFinish() {
                // Restores the yellow style and the label and enables the button so a new code can
                // be requested.
                codeBtn.setText("获取验证码");
                codeBtn.setTextColor(ContextCompat.getColor(activity, ResUtil.getResId(activity, "color", "lt_common_text_yellow")));
                codeBtn.setBackgroundResource(ResUtil.getResId(activity, "drawable", "lt_btn_bg_yellow_shape"));
                codeBtn.setEnabled(true);
            }
        };
    }

    public void stopTimer() {
        // The null check covers the case where no countdown was ever started, such as when the
        // user goes back before requesting a code.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
