/*
 * Connects the game's SDK calls to PritatixSdkUser and PritatixUserManager, and reports every
 * outcome back as a JSON string. Those calls cover login, guest registration, payment, logout,
 * quit, account centre, help and role reports. Results come back as Handler messages keyed by
 * `what`, are turned into LoginBackBean or PayBackBean strings, and go to CallBackService and the
 * game's IPritaTixCallback. update(), run when the observed manager notifies, loads channel config
 * and default endpoints. initSDK must run before login or pay, because it creates the
 * PritatixSdkUser bound to mHandler. The channel number picks extra steps: 110001 adds real-name
 * and payment checks, and 310002 adds a privacy check, web account pages and analytics reports.
 */
package com.pritatix.sdk.channel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.LoginBackBean;
import com.pritatix.sdk.bean.PayBackBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.callback.IOnLoginListener;
import com.pritatix.sdk.channel.base.BaseService;
import com.pritatix.sdk.channel.pritatix.PritatixSdkUser;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.AccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.dialog.CommonLongPanelDialog;
import com.pritatix.sdk.channel.pritatix.dialog.LoginIndexDialog;
import com.pritatix.sdk.channel.pritatix.dialog.VisitorAccountCenterDialog;
import com.pritatix.sdk.channel.pritatix.object.AccountObject;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.channel.pritatix.view.PrivacyPolicyDialog;
import com.pritatix.sdk.channel.pritatix.view.WelcomeBar;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.view.ActivateDialog;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pritatix channel service. It turns PritatixSdkUser results, which arrive as Handler messages, into
 * JSON callbacks for both CallBackService and the game's IPritaTixCallback.
 */
public class PritatixService extends BaseService implements Observer {
    /**
     * Created on first use and reused, so one login panel instance serves every
     * showLoginIndexDialog call.
     */
    private LoginIndexDialog loginIndexDialog;
    /**
     * Built on the first activate call with that call's callback; later calls reuse it and only
     * update its user.
     */
    private ActivateDialog activateDialog;
    /**
     * Null until initSDK runs; login, pay and register calls need it set.
     */
    private PritatixSdkUser mPritatixSdkUser;
    /**
     * Holds the last native account centre dialog so a logout (message 7) can dismiss it.
     */
    private CommonLongPanelDialog accountCenterDialog;
    private CallBackService mCallBackService;

    //支付确认登录类型
    //0：游客，无限制
    //1: 游客不能支付
    //2：仅支持已实名
    private String mPayLevel = "1";
    //极验 类型 1：安卓原生
    private String mGeetestType = "0";

    //=======GM客服电话号码
    private String mGmPhoneNum = "0000-0000000";

    /**
     * Registers as an observer so the manager's notification calls update(), which loads config
     * and sets isServiceInit.
     */
    public PritatixService(Observable manager, CallBackService callBackService){
        manager.addObserver(this);
        this.mCallBackService = callBackService;
    }

    /**
     * Built without a Looper, so it binds to the thread that constructs this service and
     * handleMessage runs there. Codes: 0 login success, 2 login failure, 5 pay success, 6 pay
     * failure, 7 logout, 8 quit.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Clears every open SDK dialog first, so login panels left on the stack do not
                // stay over the game after success.
                case 0:
                    //清理所有dialog
                    DialogStack.getInstance().clear();
                    final UserBean userBean = (UserBean) msg.obj;
                    // arg1 == 1 marks a registration; it later picks registerCallBack over
                    // loginCallBack and sets the privacy report node.
                    final boolean isRegister = msg.arg1 == 1;
                    // Used by the reminder flows; when the user carries on from a reminder, login
                    // completes with the welcome tip shown.
                    IOnLoginListener onLoginListener = new IOnLoginListener() {
                        @Override
                        public void onLogin(String result) {
                            doAfterLoginSuccess(userBean, isRegister, true);
                        }

                        @Override
                        public void onLogout(String result) {

                        }
                    };

                    // A user is a guest if the name matches the stored guest name or the server
                    // flagged it fast. The flag is forced to "1" so later steps (isGuest, account
                    // centre choice) see it as a guest.
                    if (userBean.getUsername().equals(PritatixUserManager.getInstance().getGuestUserName()) || "1".equals(userBean.getIsFast())) { // 游客账号
                        userBean.setIsFast("1");
                        String remind = PropertiesUtil.getPropertiesValue("visitorRemind");
                        // With visitorRemind set to "1", the fast-register reminder is skipped and
                        // login completes at once without the welcome tip.
                        if (!TextUtils.isEmpty(remind) && "1".equals(remind)) {
                            doAfterLoginSuccess(userBean, isRegister, false);
                            return;
                        }
                        PritatixUserManager.getInstance().remindFastRegister(mActivity, onLoginListener, userBean, mHandler);
                        return;
                    }

                    //放心玩渠道特殊处理
                    if ("110001".equals(mChannelNo)) {
                        // Channel 110001 lets verified users straight through; others see the
                        // real-name reminder, and login only completes through the listener.
                        if ("1".equals(userBean.getRealNameAuth())) {
                            //已实名，直接完成登录
                            doAfterLoginSuccess(userBean, isRegister, true);

                        } else {
                            //提示实名
                            PritatixUserManager.getInstance().remindRealNameAuth(mActivity, onLoginListener, userBean);
                        }
                    } else {
                        doAfterLoginSuccess(userBean, isRegister, true);
                    }
                    break;
                case 2:
                    // getData() on a Message gives an empty Bundle rather than null, so the
                    // defaults below apply when fields are absent: status falls back to "2".
                    Bundle loginFailData = msg.getData();
                    String status = loginFailData.getString("status", "2");
                    String memo = loginFailData.getString("memo");
                    boolean isAuto = loginFailData.getBoolean("isAuto");
                    LoginBackBean loginBackBean = new LoginBackBean();
                    loginBackBean.setStatus(status);
                    loginBackBean.setMemo(memo);
                    String loginFailResult = loginBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, loginFailResult);
                    // Login failures go only to the game's callback, not to CallBackService.
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginCallBack(loginFailResult);
                    }
                    Toast.makeText(mActivity, memo, Toast.LENGTH_SHORT).show();
                    // After a failed automatic login the login panel is shown so the user can sign
                    // in by hand.
                    if (isAuto) {
                        showLoginIndexDialog();
                    }
                    break;

                case 7:
                    // Also reached from logout() and accountCenter() through sendEmptyMessage(7),
                    // in which case status "1" and the default success text are used.
                    LoginBackBean logoutBackBean = new LoginBackBean();
                    Bundle logoutData = msg.getData();
                    if (logoutData != null && !TextUtils.isEmpty(logoutData.getString("status"))) {
                        logoutBackBean.setStatus(logoutData.getString("status"));
                    } else {
                        logoutBackBean.setStatus("1");
                    }
                    if (logoutData != null && !TextUtils.isEmpty(logoutData.getString("memo"))) {
                        logoutBackBean.setMemo(logoutData.getString("memo"));
                    } else {
                        logoutBackBean.setMemo(ResUtil.getString(mActivity, "lt_logout_success_msg"));
                    }

                    String logoutResult = logoutBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, logoutResult);
                    if (mCallBackService != null) {
                        mCallBackService.logoutCallBack(logoutResult, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.loginOutCallBack(logoutResult);
                    }
                    // Closes the native account centre left open, since the user it showed is
                    // gone.
                    if (accountCenterDialog != null) {
                        accountCenterDialog.dismiss();
                    }
                    break;

                case 8:
                    // Quit is reported only to the game's callback; CallBackService is not told.
                    LoginBackBean quitBackBean = new LoginBackBean();
                    Bundle quitData = msg.getData();
                    if (quitData != null && !TextUtils.isEmpty(quitData.getString("status"))) {
                        quitBackBean.setStatus(quitData.getString("status"));
                    } else {
                        quitBackBean.setStatus("1");
                    }
                    if (quitData != null && !TextUtils.isEmpty(quitData.getString("memo"))) {
                        quitBackBean.setMemo(quitData.getString("memo"));
                    } else {
                        quitBackBean.setMemo(ResUtil.getString(mActivity, "lt_quit_success_msg"));
                    }
                    String quitResult = quitBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, quitResult);
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.quitCallBack(quitResult);
                    }
                    break;
                case 5:
                    // Hides the payment progress tip whether payment succeeded (5) or failed (6).
                    ProgressUtil.dismissPayTip();
                    Bundle paySuccessData = msg.getData();
                    PayBackBean payBackBean = new PayBackBean();
                    payBackBean.setStatus("1");
                    payBackBean.setPritatixNo(paySuccessData.getString("pritatixNo"));
                    payBackBean.setMoney(paySuccessData.getString("money"));
                    payBackBean.setCurrency(paySuccessData.getString("currency"));
                    payBackBean.setResultMsg(ResUtil.getString(mActivity, "lt_pay_success_msg"));
                    String paySuccessResult = payBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, paySuccessResult);
                    if (mCallBackService != null) {
                        // CallBackService gets the pay result with the report fields appended,
                        // while the game callback below gets the plain result. With result
                        // {"status":"1"} and reportData {"k":"v"}, the merged string is
                        // {"status":"1","k":"v"}.
                        String reportData = paySuccessData.getString("reportData");
                        String serviceStr = paySuccessResult;
                        if (!TextUtils.isEmpty(reportData)) {
                            // 把上报数据合并进支付结果 JSON
                            serviceStr = paySuccessResult.replace("}", ",") + reportData.substring(1);
                        }
                        mCallBackService.payCallBack(serviceStr, mIPritaTixCallback);
                    }
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(paySuccessResult);
                    }
                    break;
                case 6:
                    ProgressUtil.dismissPayTip();
                    Bundle payFailData = msg.getData();
                    // Falls back to the localized failure text when the message has no resultMsg.
                    String resultMsg = ResUtil.getString(mActivity, "lt_pay_fail_msg");
                    if (payFailData != null && !TextUtils.isEmpty(payFailData.getString("resultMsg"))) {
                        resultMsg = payFailData.getString("resultMsg");
                    }
                    PayBackBean payFailBackBean = new PayBackBean();
                    payFailBackBean.setStatus("2");
                    payFailBackBean.setResultMsg(resultMsg);
                    String payFailResult = payFailBackBean.objToStr();
                    BaseUtil.logDebugMsg(ConstantUtil.TAG, payFailResult);

                    // As with login failures, pay failures reach only the game's callback.
                    if (mIPritaTixCallback != null) {
                        mIPritaTixCallback.payCallBack(payFailResult);
                    }

                    break;
            }
        }
    };

    /**
     * 登录成功较检后处理
     *
     * @param showTip    是否显示欢迎语
     */
    private void doAfterLoginSuccess(final UserBean userBean, final boolean isRegister, boolean showTip) {
        // Builds the login JSON for both callbacks from the server user plus this service's game
        // and channel; statusCode is always "0" on this path.
        userBean.setGame(mGame);
        userBean.setChannelNo(mChannelNo);
        LoginBackBean loginBackBean = new LoginBackBean();
        loginBackBean.setUserId(userBean.getSid());
        loginBackBean.setChannelNo(mChannelNo);
        loginBackBean.setGame(mGame);
        loginBackBean.setUserName(userBean.getUsername());
        loginBackBean.setStatus(userBean.getStatus());
        loginBackBean.setMemo(ResUtil.getString(mActivity, "lt_login_success_msg"));
        loginBackBean.setStatusCode("0");
        loginBackBean.setBind(userBean.getBind());
        loginBackBean.setToken(userBean.getToken());
        loginBackBean.setTimestamp(userBean.getTimestamp());
        loginBackBean.setAdult(userBean.getAdult());
        loginBackBean.setAge(userBean.getAge());

        String registTime = userBean.getRegistTime();
        // Only all-digit values of ten or more digits are converted, from milliseconds to seconds.
        // For example "12345678901234" becomes "12345678901"; other values leave registTime unset.
        // More than 19 digits overflows long, and Long.parseLong then throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(registTime) && registTime.matches("^\\d{10,}$")) {
            loginBackBean.setRegistTime(String.valueOf(Long.parseLong(registTime) / 1000));
        }
        loginBackBean.setIsGuest(userBean.getIsFast());
        final String resultData = loginBackBean.objToStr();
        BaseUtil.logDebugMsg(ConstantUtil.TAG, resultData);

        // On channel 310002 a user without a valid privacy-consent record must agree first;
        // finalAfterLoginSuccess then runs only from the dialog's callback.
        if ("310002".equals(mChannelNo) &&
                !PritatixUserManager.getInstance().isPrivacyPolicyValid(userBean)) {

            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
            dialog.show(mActivity, new Callable() {
                @Override
                public void call(Object o) {
                    // 上报隐私协议同意记录
                    Map<String, String> map = new HashMap<>();
                    map.put("channel", mChannelNo);
                    map.put("account", userBean.getSid());
                    map.put("gameCode", mGame);
                    // node "2" marks consent given during registration and "1" during login.
                    map.put("node", isRegister ? "2" : "1");
                    mPritatixSdkUser.reportPrivacyPolicyPermission(map);

                    // 显示欢迎条与执行回调
                    PritatixUserManager.getInstance().addAgreePrivacyPolicyRecord(userBean);
                    finalAfterLoginSuccess(userBean, resultData, isRegister, showTip);
                }
            });
        } else {
            finalAfterLoginSuccess(userBean, resultData, isRegister, showTip);
        }

    }

    // 最终处理, 存储账号，执行登录回调，显示欢迎语
    private void finalAfterLoginSuccess(final UserBean userBean, String resultData, boolean isRegister, boolean showTip) {
        // Saves the account before any callback fires, so code reacting to the callback sees the
        // user as logged in.
        PritatixUserManager.getInstance().saveNewUser(mActivity, userBean);

        if (mCallBackService != null) {
            // CallBackService tells registration from login, but the game callback below gets
            // loginCallBack in both cases.
            if (isRegister) {
                mCallBackService.registerCallBack(resultData, mIPritaTixCallback);
            } else {
                mCallBackService.loginCallBack(resultData, mIPritaTixCallback);
            }
        }

        if (mIPritaTixCallback != null) {
            mIPritaTixCallback.loginCallBack(resultData);
        }

        if (showTip) {
            int id = ResUtil.getResId(mActivity, "style", "CustomDialog");
            // Skips the welcome bar once the activity is destroyed, since a window can't be shown
            // on it.
            if (!ProgressUtil.isDestroyed(mActivity)) {
                WelcomeBar welcomeBar = new WelcomeBar(mActivity, id, userBean.getDestroyTip());
                welcomeBar.show(userBean.getUsername());
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only keys that are present overwrite the field defaults; a missing key keeps the earlier
        // value.
        Map<String, Object> configMap = SdkConfigManager.getInstanse().getChannelConfig("pritatix");

        //==================支付确认登录类型：0：游客无限制，1：游客不能支付，2：仅实名==================
        if (configMap.get("payLevel") != null) {
            mPayLevel = String.valueOf(configMap.get("payLevel"));
        }

        //==================安卓本地极验 类型 1：安卓原生==================
        if (configMap.get("geetestType") != null) {
            mGeetestType = String.valueOf(configMap.get("geetestType"));
        }

        //==================GM客服电话号码==================
        if (configMap.get("gmPhoneNum") != null) {
            mGmPhoneNum = String.valueOf(configMap.get("gmPhoneNum"));
        }


        // Default endpoints are filled in before isServiceInit is set, so the service never
        // reports itself ready without login URLs.
        initApi();

        this.isServiceInit = true;
    }

    /**
     * Sets each endpoint only when the config left it null, so URLs from server config take
     * priority over these paths.
     */
    private void initApi() {
        //雷霆登录接口
        String loginInterface = "/login/mobile!sdkLogin.action";
        if (SdkConfigManager.getInstanse().getUrlApi("login") == null) {
            SdkConfigManager.getInstanse().setUrlApi("login", loginInterface);
        }

        //雷霆检查接口
        String checkLoginInterface = "/login/mobile!sdkCheckLogin.action";
        if (SdkConfigManager.getInstanse().getUrlApi("checkLogin") == null) {
            SdkConfigManager.getInstanse().setUrlApi("checkLogin", checkLoginInterface);
        }

        //游客登录接口
        String guestInterface = "/login/mobile!guestRegister.action";
        if (SdkConfigManager.getInstanse().getUrlApi("fastRegister") == null) {
            SdkConfigManager.getInstanse().setUrlApi("fastRegister", guestInterface);
        }

        //获取雷霆手机绑定消息的接口
        String getBindPhone = "/terrace/mobile/getPhoneBindMessage.do";
        if (SdkConfigManager.getInstanse().getUrlApi("getBindPhone") == null) {
            SdkConfigManager.getInstanse().setUrlApi("getBindPhone", getBindPhone);
        }
    }

    @Override
    public void initSDK(Activity activity, IPritaTixCallback callback) {
        super.initSDK(activity, callback);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 initSDK 接口");

        // PritatixSdkUser gets mHandler. The message codes handled above are the ones this class
        // reacts to.
        mPritatixSdkUser = new PritatixSdkUser(mActivity, mHandler);
        // The shared user manager gets the same PritatixSdkUser, so reminders and dialogs it opens
        // report through this service's handler.
        PritatixUserManager.getInstance().setPritatixSdkUser(mPritatixSdkUser);

        //初始化图片加载框架
        Fresco.initialize(mActivity);
    }

    @Override
    public void getChannelExtInfo(String appId, String type, Callable<String> callable) {
        // Only "adult" is handled; any other type returns without calling the callable.
        if ("adult".equals(type)) {
            if (PritatixUserManager.getInstance().isUserLogin()) {
                PritatixUserManager.getInstance().isAdult(mActivity, PritatixUserManager.getInstance().getLoginUser().getSid(), callable);
            } else {
                // A logged-out user gets adult "-1" straight away, with no request made.
                callable.call("{\"adult\":\"-1\"}");
            }
        }
    }

    @Override
    public boolean logout(IPritaTixCallback callback) {
        // Clears the local login first and then posts message 7; the handler reports the logout
        // later on the handler's thread, and the method always returns true.
        PritatixUserManager.getInstance().userLogout(mActivity);
        mHandler.sendEmptyMessage(7);
        return true;
    }

    @Override
    public void fastRegister(IPritaTixCallback iPritaTixCallback) {
        // A null callback keeps the one already stored, so results still reach the game's last
        // callback.
        if (iPritaTixCallback != null){
            mIPritaTixCallback = iPritaTixCallback;
        }
        PermissionUtil.requestPermission(mActivity, 260
                , ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        //有权限，执行正常操作
                        UserBean userBean = PritatixUserManager.getInstance().loadGuestUser();
                        // A saved guest with a token logs in again instead of creating a new guest
                        // account.
                        if (userBean != null) {
                            //有token,自动登录
                            mPritatixSdkUser.doSdkLogin(userBean, false);
                        } else {
                            //没有token,先极验，验证成功后游客注册
                            verifyRegister();
                        }

                        // The LogMonitor plugin is started on every channel except 310002, once
                        // permission is granted.
                        if (!"310002".equals(mChannelNo)) {
                            PlugManager.getInstance().getPlug("LogMonitor").init(mActivity);
                        }
                    }
                }, 1);
    }
    /**
     * 游客注册验证
     */
    private void verifyRegister() {
        // Geetest runs only when config set geetestType to "1" and the plugin is present;
        // otherwise a guest is registered with no challenge.
        if ("1".equals(mGeetestType) && PlugManager.getInstance().isPlugSupport("Geetest")) {
            //安卓极验
            PlugManager.getInstance().getToolPlug("Geetest", mActivity)
                    .start(mActivity, new Callable<Object>() {
                        @Override
                        public void call(Object result) {
                            String value = String.valueOf(result);
                            // A blank result or "FAIL" shows a toast on the UI thread through
                            // runOnUiThread, and no account is created.
                            if (!PreCheck.isNoneBlank(value) || "FAIL".equals(value)) {
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "游客注册失败", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                return;
                            }
                            UserBean userBean = PritatixUserManager.getInstance().createGuestUser(mActivity);
                            try {
                                JSONObject jsonObject = new JSONObject(String.valueOf(result));
                                // The timestamp is set before the challenge fields are read. If
                                // the JSON fails to parse, the exception is printed and
                                // registration still goes ahead with whatever fields were set.
                                userBean.setTimestamp(String.valueOf(new Date().getTime()));
                                userBean.setGeetest_challenge(jsonObject.getString("geetest_challenge"));
                                userBean.setGeetest_seccode(jsonObject.getString("geetest_seccode"));
                                userBean.setGeetest_validate(jsonObject.getString("geetest_validate"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (userBean != null) {
                                mPritatixSdkUser.fastRegister(userBean);
                            }

                        }
                    }, null);
        } else {
            UserBean userBean = PritatixUserManager.getInstance().createGuestUser(mActivity);
            if (userBean != null) {
                mPritatixSdkUser.fastRegister(userBean);
            }
        }
    }

    @Override
    public void login(IPritaTixCallback iPritaTixCallback) {
        // The fast-click guard returns before the callback is stored, so a rapid second tap leaves
        // the first call's callback in place.
        if (BaseUtil.isFastClick()) {
            return;
        }
        // Unlike fastRegister, a null callback here replaces the stored one.
        mIPritaTixCallback = iPritaTixCallback;
        PermissionUtil.requestPermission(mActivity, 260
                , ResUtil.getString(mActivity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
                    @Override
                    public void onPermissionGranted(int requestCode) {
                        //有权限，执行正常操作
                        final UserBean userBean = PritatixUserManager.getInstance().getAutoLoginUser(mActivity);

                        // A saved account with a token logs in silently; with none, the user picks
                        // a login method from the panel.
                        if (userBean != null) {
                            //有token,自动登录
                            mPritatixSdkUser.doSdkLogin(userBean, true);
                        } else {
                            showLoginIndexDialog();
                        }

                        if (!"310002".equals(mChannelNo)) {
                            PlugManager.getInstance().getPlug("LogMonitor").init(mActivity);
                        }
                    }
                }, 1);
    }

    /**
     * Synchronized so concurrent calls cannot create two panels. The listener is set again on
     * every show, with the same behaviour each time.
     */
    private synchronized void showLoginIndexDialog() {
        if (loginIndexDialog == null) {
            loginIndexDialog = new LoginIndexDialog(mActivity);
        }
        DialogStack.getInstance().push(loginIndexDialog, mActivity);
        loginIndexDialog.setListener(new CommonLongPanelDialog.Listener() {
            @Override
            public void onBack() {
                // Back and close both count as the user cancelling, reported as status code -2
                // with the cancel text.
                String statusCode = String.valueOf(-2);
                String memo = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                mPritatixSdkUser.loginFailNotify(statusCode, memo, false);
            }

            @Override
            public void onClose() {
                String statusCode = String.valueOf(-2);
                String memo = ResUtil.getString(mActivity, "lt_user_cancel_login_msg");
                mPritatixSdkUser.loginFailNotify(statusCode, memo, false);
            }
        });
    }

    @Override
    public void pay(String payInfo, IPritaTixCallback callback) {
        // The callback is stored before the fast-click check, so even a swallowed tap replaces it.
        this.mIPritaTixCallback = callback;

        if (BaseUtil.isFastClick()) {
            return;
        }
        // A pay call with no logged-in user shows a toast and returns without calling any
        // callback.
        if (! PritatixUserManager.getInstance().isUserLogin()) {
            String noLoginMsg = ResUtil.getString(mActivity, "lt_no_login_msg");
            Toast.makeText(mActivity, noLoginMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only channel 110001 applies the payLevel rules; every other channel pays straight away.
        if (!"110001".equals(mChannelNo)) {
            mPritatixSdkUser.doSdkPay(payInfo);
            return;
        }

        //==================放心玩渠道处理======================
        //==================支付确认登录类型：0：游客无限制，1：游客不能支付，2：仅实名==================
        UserBean user = PritatixUserManager.getInstance().getLoginUser();
        String userName = user.getUsername();
        boolean isGuestPay = "0".equals(mPayLevel);
        // payLevel "0" lets guests and unverified users pay. "1" blocks guests but allows
        // unverified users. "2", or any other value, blocks both.
        boolean isRealNamePay = "0".equals(mPayLevel) || "1".equals(mPayLevel);

        // Blocked guests and unverified users see a reminder dialog given mHandler, and no payment
        // is started here.
        if (!isGuestPay && PritatixUserManager.getInstance().isGuestUser(userName)) {
            PritatixUserManager.getInstance().remindGuestUserPay(mActivity, mHandler);
            return;
        }

        if (!isRealNamePay && !"1".equals(PritatixUserManager.getInstance().getLoginUser().getRealNameAuth())) {
            PritatixUserManager.getInstance().remindUnAuthUserPay(mActivity, mHandler);
            return;
        }

        mPritatixSdkUser.doSdkPay(payInfo);

    }

    @Override
    public boolean quit(IPritaTixCallback callback) {
        this.mIPritaTixCallback = callback;
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  quit 接口");

        // Quit only posts message 8; the handler then reports the quit result to the game callback
        // set just above.
        mHandler.sendEmptyMessage(8);
        return true;
    }

    @Override
    public void protocol(IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 protocol 接口");
        // The page opens with the logged-in user's JSON as its parameter, or an empty user's JSON
        // when no one is logged in.
        openSDKActivity("protocol.html");
    }

    @Override
    public void accountCenter(IPritaTixCallback callback) {
        UserBean userBean;
        if(callback != null) {
            this.mIPritaTixCallback = callback;
        }
        // With no login, logout() posts message 7 before the login panel is pushed, so the game
        // hears of a logout before being asked to log in.
        if (!PritatixUserManager.getInstance().isUserLogin()) {
            //没有登录，退出并重新登录
            logout(callback);
            showLoginIndexDialog();
            return;
        }

        userBean = PritatixUserManager.getInstance().getLoginUser();

        // Channel 310002 shows web account pages under oversea/, with a separate page for guests;
        // other channels use native dialogs.
        if ("310002".equals(mChannelNo)) {
            String page = "account_center.html";
            if ("1".equals(userBean.getIsFast())) {
                page = "guest_account_center.html";
            }
            openSDKActivity("oversea/" + page);
        } else {
            if ("1".equals(userBean.getIsFast())) {
                // The dialog is stored in accountCenterDialog so a later logout message can
                // dismiss it.
                accountCenterDialog = new VisitorAccountCenterDialog(mActivity, userBean);
            } else {
                accountCenterDialog = new AccountCenterDialog(mActivity);
            }
            DialogStack.getInstance().push(accountCenterDialog, mActivity);
        }
    }


    @Override
    public void helper(String roleName, String roleId, String serverId, IPritaTixCallback callBack) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用  helper 接口");
        // Qiyukf is chosen before Aihelp when both are present; with neither, the call does
        // nothing.
        if (PlugManager.getInstance().isPlugSupport("Qiyukf")) {
            PlugManager.getInstance().getToolPlug("Qiyukf", mActivity).start(mActivity, null, null);
        } else if (PlugManager.getInstance().isPlugSupport("Aihelp")) {
            PlugManager.getInstance().getToolPlug("Aihelp", mActivity).start(mActivity, null, null);
        }
    }

    @Override
    public void switchAccount(IPritaTixCallback iPritaTixCallback) {
        if (iPritaTixCallback != null) {
            mIPritaTixCallback = iPritaTixCallback;
        }
        // Switching accounts is only a logout; signing in again is left to the game's next login
        // call.
        logout(mIPritaTixCallback);
    }

    @Override
    public void activate(IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用 activate 接口");
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        if (activateDialog == null) {
            // Created once, so the callback from the first activate call stays bound to this
            // dialog.
            activateDialog = new ActivateDialog(mActivity, iPritaTixCallback);
        }
        activateDialog.setUserBean(userBean);
        activateDialog.showActivatePage();

    }

    /**
     * 角色上报
     */
    @Override
    public void createRoleReport(String data, IPritaTixCallback iPritaTixCallback) {
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "调用createRoleReport 接口--》" + data);
        // Only channel 310002 sends a role report, as a Kochava CreateRole event carrying the raw
        // data.
        if ("310002".equals(mChannelNo)) {
            //只有海外包才进行角色上报
            eventReport("Kochava", "CreateRole", data);
        }

    }

    /**
     * 角色等级上报
     */
    @Override
    public void levelUpReport(String data, IPritaTixCallback iPritaTixCallback) {
        try {
            if (!"310002".equals(mChannelNo)) {
                return;
            }

            //只有海外包才进行角色上报
            Map<String, MonitorPlug> analysisPlugs = PlugManager.getInstance().getMonitorPlugs();
            JSONObject obj = new JSONObject(data);

            for (Map.Entry<String, MonitorPlug> entry : analysisPlugs.entrySet()) {
                MonitorPlug plugIn = entry.getValue();
                String event = null;
                if (plugIn == null) {
                    continue;
                }

                if ("Kochava".equals(entry.getKey())) {
                    //kochava
                    plugIn.eventReport("levelup", data);
                    continue;
                }

                //其他第三方只上报指定等级
                int[] reportLevels = new int[]{10, 25, 35, 60, 65, 80, 100, 120};
                for (int i : reportLevels) {
                    if (i == Integer.valueOf(obj.optString("roleLevel"))) {
                        event = "Lv" + obj.optString("roleLevel");
                        break;
                    }
                }
                if (event == null) {
                    continue;
                }

                plugIn.eventReport(event, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 打开游戏内部页面
     */
    private void openSDKActivity(String page) {
        UserBean userBean = PritatixUserManager.getInstance().getLoginUser();
        // An empty UserBean stands in when no one is logged in, so the page still gets valid user
        // JSON.
        if (userBean == null) {
            userBean = new UserBean();
        }
        openSDKActivity(userBean.objToStr(), page);
    }

    /**
     * 打开游戏内部页面
     */
    private void openSDKActivity(String param, String page) {
        // The URL is the account base plus "/mobile/sdk/" plus the page, for example base +
        // "/mobile/sdk/oversea/account_center.html".
        String accountUrl = SdkConfigManager.getInstanse().getAccountUrl() + "/mobile/sdk/";
        String url = accountUrl + page;
        openSDKActivity(AccountObject.class.getName(), url, param, null);
    }

    /**
     * 登录结果通知处理
     */
    @Override
    public void loginNotify(String resultStr) {
        try {
            // Before initSDK there is no PritatixSdkUser, so the notification is dropped.
            if (mPritatixSdkUser == null) {
                return;
            }
            // Gson returns null for empty input, which is reported as a data-format failure with
            // code -3. Malformed JSON throws instead and is only printed.
            UserBean userBean = new Gson().fromJson(resultStr, UserBean.class);
            if (userBean == null) {
                mPritatixSdkUser.loginFailNotify(String.valueOf(-3), ResUtil.getString(mActivity, "lt_data_format_msg"), false);
                return;
            }
            // A parsed user goes through the same success path as a normal login and ends as
            // handler message 0.
            mPritatixSdkUser.loginSuccessNotify(userBean, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showHelpPage() {
        // Uses the help phone number from config, or the field default if config had no
        // gmPhoneNum.
        DialogStack.getInstance().push(CommonDialogFactory.getInstance().createHelpTelDialog(mActivity, mGmPhoneNum), mActivity);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // PritatixPay gets lifecycle events only when channel-only payment is on.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            // Payment sees the result before the base class handles it.
            PritatixPay.getInstance().onActivityResult(mActivity, requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();

        // On start, resume and restart the base class goes first and PritatixPay follows; on
        // pause, stop and destroy the order is reversed.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStart();
        }
    }

    @Override
    public void onDestroy() {
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onDestroy();
        }

        // Drops every pending message so no login or pay callback runs after the service is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Resume reaches PritatixPay only while channel-only payment is on, like the other
        // lifecycle events.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onResume();
        }
    }

    @Override
    public void onPause() {
        // PritatixPay pauses before the base class does, the reverse of the resume order.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onPause();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // PritatixPay stops before the base class, matching the pause and destroy order.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onStop();
        }
        super.onStop();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Restart goes to the base class first, then to PritatixPay when channel-only payment is
        // on.
        if (PritatixPay.getInstance().isChannelPayOnly()) {
            PritatixPay.getInstance().onRestart();
        }
    }

}
