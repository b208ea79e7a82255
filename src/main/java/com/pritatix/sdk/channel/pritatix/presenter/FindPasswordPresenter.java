/*
 * Walks the user through resetting or changing a password with stacked dialogs: a username dialog,
 * then a phone and SMS code dialog, then a new password dialog. A null user bean selects the reset
 * path, which starts at the username dialog and first asks the server whether the account exists;
 * a non-null bean selects the change path, which takes the username from the bean and starts at
 * the phone dialog. Username, phone and code are stored in fields as each dialog completes and are
 * sent together with the password to resetPwdByPhone. init must run before show, because show
 * pushes the dialog that init builds.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FindPasswordPresenter extends BasePresenter{
    /**
     * Built once in init and pushed by show only on the reset path.
     */
    private CommonScaleDialog mUserNameDialog;
    private String mUserName;
    private String mPhoneNum;
    private String mCode;
    private String mPassword;
    private String mTitle;

    public FindPasswordPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        String sdkVersion = PropertiesUtil.getPropertiesValue(PropertiesUtil.SDK_VERSION);
        // The bean decides both the title and whether the username is known up front; every later
        // step checks the same null test again.
        if (mUserBean == null) {
            mTitle = "\u627e\u56de\u767b\u5f55\u5bc6\u7801";
        } else {
            mTitle = "\u4fee\u6539\u767b\u5f55\u5bc6\u7801";
            mUserName = mUserBean.getUsername();
        }
        mUserNameDialog = CommonDialogFactory.getInstance().createUserNameDialog(mActivity, mTitle, sdkVersion, new Callable<String>() {
            @Override
            public void call(String username) {
                mUserName = username;
                CommonHttpService.checkUserExists(mActivity, mUserName, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean bean) {
                        // Only status "0" leads to parsing the data; any other status shows the
                        // server's message and keeps the user on the username dialog.
                        if ("0".equals(bean.getStatus())) {
                            Gson gson = new Gson();
                            // The data string is parsed as a JSON object and its isExists value is
                            // read as a boolean.
                            Map resultMap = gson.fromJson(bean.getData(), Map.class);
                            boolean isExists = (boolean) resultMap.get("isExists");
                            if (isExists) {
                                // A new phone dialog is built for each successful check, so
                                // submitting the username twice pushes two dialogs.
                                DialogStack.getInstance().push(getPhoneCodeDialog(), mActivity);
                            }else{
                                Toast.makeText(mActivity,"\u8d26\u53f7\u4e0d\u5b58\u5728",Toast.LENGTH_SHORT).show();
                            }
                        }else{
                            Toast.makeText(mActivity,bean.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private CommonScaleDialog getPhoneCodeDialog(){
        return CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, mTitle, "", false, 0, new Callable<Map<String, String>>() {
            @Override
            public void call(Map infoMap) {
                // The dialog reports two actions through one callback: type "code" asks for an
                // SMS, and anything else submits the phone and code.
                if("code".equals(infoMap.get("type"))) {
                    String phone = String.valueOf(infoMap.get("phoneNum"));
                    // The timestamp is in milliseconds and is sent in the map, so it matches the
                    // value folded into the sign; for phone 123 and timestamp 456, the MD5 input
                    // is "123PWD_BACK456" followed by the fixed suffix, and the hex result is
                    // lower-cased.
                    String timestamp = String.valueOf(new Date().getTime());
                    String sign = MD5Util.getMD5(phone + "PWD_BACK" + timestamp + "<SIGN_SALT>").toLowerCase();
                    Map<String, String> codeMap = new HashMap<>();
                    codeMap.put("phone", phone);
                    codeMap.put("username", mUserName);
                    codeMap.put("type", "PWD_BACK");
                    codeMap.put("timestamp",timestamp);
                    codeMap.put("sign", sign);
                    CommonHttpService.sendPhoneCode(mActivity, codeMap, true, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean bean) {
                            // The response bean goes to setCodeBtn whatever its status, so the
                            // factory decides how the code button reacts.
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity,bean,0);
                        }
                    });
                }else{
                    // Phone and code are only stored here; the server sees them together with the
                    // new password in the reset call.
                    mPhoneNum = String.valueOf(infoMap.get("phoneNum"));
                    mCode = String.valueOf(infoMap.get("code"));
                    DialogStack.getInstance().push(getPasswordDialog(), mActivity);
                }
            }
        });
    }

    private CommonScaleDialog getPasswordDialog(){
        return CommonDialogFactory.getInstance().createPasswordDialog(mActivity,mTitle,false,new Callable<Map<String, String>>() {
            @Override
            public void call(Map infoMap) {
                // String.valueOf turns a missing password entry into the text "null" rather than
                // failing.
                mPassword = String.valueOf(infoMap.get("password"));
                CommonHttpService.resetPwdByPhone(mActivity, mUserName, mPassword, mPhoneNum, mCode, new Callable<BaseBean>() {
                    @Override
                    public void call(BaseBean bean) {
                        if ("0".equals(bean.getStatus())) {
                            // The dialogs are closed before the saved account is removed and
                            // before any logout.
                            dismiss();
                            // Drops the locally saved entry for this username, since its stored
                            // password is no longer valid.
                            PritatixUserManager.getInstance().deleteByUsername(mActivity, mUserName);
                            if(mUserBean == null) {
                                Toast.makeText(mActivity, "\u5b8c\u6210\u5bc6\u7801\u627e\u56de", Toast.LENGTH_SHORT).show();
                            }else{
                                Toast.makeText(mActivity, "\u4fee\u6539\u5bc6\u7801\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55", Toast.LENGTH_SHORT).show();
                                // On the change path the current session is ended after the
                                // password changes.
                                PritatixSDK.getInstance().logout(null);
                            }
                        }else{
                            Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show() {
        if(mUserBean == null) {
            DialogStack.getInstance().push(mUserNameDialog, mActivity);
        }else{
            // The change path skips the username dialog because init already took the name from
            // the bean.
            DialogStack.getInstance().push(getPhoneCodeDialog(), mActivity);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // On the usual reset path exactly three dialogs are on the stack, so three pops remove
        // just this flow; the change path clears the whole stack instead.
        if(mUserBean == null){
            // pops the user name, phone code and password dialogs
            DialogStack.getInstance().pop(mActivity);
            DialogStack.getInstance().pop(mActivity);
            DialogStack.getInstance().pop(mActivity);
        }else{
            DialogStack.getInstance().clear();
        }
    }
}
