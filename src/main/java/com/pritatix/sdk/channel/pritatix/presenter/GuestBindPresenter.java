/*
 * Binds the current guest account to a named account. The account dialog collects a username and
 * password, and validateBindAccount checks them for the game read from properties. On status "0",
 * the phone in the response data pre-fills a phone and code dialog. Submitting that dialog calls
 * guestBindAccount with the username, the guest sid from the user bean and the SMS code; on
 * success it logs out, shows a message and clears the dialog stack. The other action in the
 * account dialog opens a fast registration flow instead.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.Map;

public class GuestBindPresenter extends BasePresenter{
    /**
     * Built in init and pushed by show, so init must run first.
     */
    private CommonScaleDialog mAccountDialog;
    private String mUsername;
    private String mPassword;
    private String mGame;

    public GuestBindPresenter(Activity activity, UserBean userBean) {
        super(activity, userBean);
    }

    @Override
    public void init() {
        // Read once and reused by every validate and bind call in this flow.
        mGame= PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME);
        mAccountDialog = CommonDialogFactory.getInstance().createAccountDialog(mActivity, "\u7ed1\u5b9a\u96f7\u9706\u901a\u884c\u8bc1\u8d26\u53f7", true, new Callable<Map<String, String>>() {
            @Override
            public void call(Map infoMap) {
                // Any type other than "submit" goes to the fast registration presenter.
                if("submit".equals(infoMap.get("type"))) {
                    // Both values are kept in fields because the code dialog sends them again
                    // later.
                    mUsername = String.valueOf(infoMap.get("userName"));
                    mPassword = String.valueOf(infoMap.get("password"));
                    CommonHttpService.validateBindAccount(mActivity, mUsername, mPassword, mGame, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean bean) {
                            if("0".equals(bean.getStatus())){
                                Gson gson=new Gson();
                                Map dataMap = gson.fromJson(bean.getData(), Map.class);
                                // The phone from the response pre-fills the code dialog; a missing
                                // key becomes the text "null".
                                String phone = String.valueOf(dataMap.get("phone"));
                                DialogStack.getInstance().push(getPhoneAndCodeDialog(phone),mActivity);
                            }else{
                                Toast.makeText(mActivity,bean.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }else{
                    // Starts a separate presenter with a null bean; this flow's dialog stays on
                    // the stack.
                    new FastRegisterPresenter(mActivity, null).show();
                }
            }
        });
    }

    private CommonScaleDialog getPhoneAndCodeDialog(String phone){
        return CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity, "\u7ed1\u5b9a\u96f7\u9706\u901a\u884c\u8bc1\u8d26\u53f7", phone, true, 0, new Callable<Map<String, String>>() {
            @Override
            public void call(Map infoMap) {
                if("code".equals(infoMap.get("type"))) {
                    // A code request repeats the same validateBindAccount call with the stored
                    // credentials, and its result only updates the code button.
                    CommonHttpService.validateBindAccount(mActivity, mUsername, mPassword, mGame, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean bean) {
                            CommonDialogFactory.getInstance().setCodeBtn(mActivity, bean, 0);
                        }
                    });
                }else {
                    String smsCode = String.valueOf(infoMap.get("code"));
                    // This needs a non-null user bean, because the guest sid is read from it.
                    CommonHttpService.guestBindAccount(mActivity, mUsername, mUserBean.getSid(), mGame, smsCode, new Callable<BaseBean>() {
                        @Override
                        public void call(BaseBean bean) {
                            if("0".equals(bean.getStatus())){
                                // Logs out before dismissing, so the user must sign in again with
                                // the bound account.
                                PritatixSDK.getInstance().logout(null);
                                Toast.makeText(mActivity,"\u5347\u7ea7\u6210\u529f\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55\uff01",Toast.LENGTH_SHORT).show();
                                dismiss();
                            }else{
                                Toast.makeText(mActivity,bean.getMessage(),Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void show() {
        DialogStack.getInstance().push(mAccountDialog,mActivity);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the whole stack, including any dialogs pushed before this flow.
        DialogStack.getInstance().clear();
    }
}
