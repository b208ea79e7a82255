/*
 * Runs account and payment flows against the account server and turns each outcome into a Message
 * for the handler given at construction. Login, token check and guest registration all go through
 * request. request adds the game and channel number, posts asynchronously to the account URL plus
 * the configured API path, and sorts the reply. Status "0" runs the success step for that call,
 * and "10019" hands off to pay-before-login. Other statuses, and empty or unparsable replies,
 * become failure messages. Payments go through PritatixPay, with the order JSON merged with the
 * user's details.
 */
package com.pritatix.sdk.channel.pritatix;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.IPayCallback;
import com.pritatix.sdk.pay.PritatixPay;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

/**
 * 与账号服务器交互，结果以消息发给 PritatixService 的 Handler：
 * 0 登录成功，2 登录失败，5 支付成功，6 支付失败
 */
public class PritatixSdkUser {

    //需先支付才能登录
    private static final String STATUS_PAY_LOGIN = "10019";

    private Activity mActivity;
    /**
     * Receives every outcome. Messages are sent from whichever thread runs the HTTP or pay
     * callback, and the handler's looper decides where they are handled.
     */
    private Handler mHandler;

    public PritatixSdkUser(Activity activity, Handler handler) {
        mActivity = activity;
        mHandler = handler;
    }

    /**
     * 账号密码登录
     */
    public void doSdkLogin(String username, String password) {
        // isAuto is false, so a typed login is never treated as automatic.
        login(username, password, false);
    }

    /**
     * 已保存用户登录：有token校验token，否则用游客密码登录
     */
    public void doSdkLogin(UserBean userBean, boolean isAuto) {
        // The early return means exactly one request is sent on either path.
        if (TextUtils.isEmpty(userBean.getToken())) {
            login(userBean.getUsername(), userBean.getUserpwd(), isAuto);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("username", userBean.getUsername());
        params.put("sid", userBean.getSid());
        params.put("token", userBean.getToken());
        // On success the server's bean is reported as it is; unlike login, it is not saved to the
        // history here.
        request("checkLogin", params, isAuto, new Callable<UserBean>() {
            @Override
            public void call(UserBean bean) {
                loginSuccessNotify(bean, false);
            }
        });
    }

    private void login(String username, final String password, boolean isAuto) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        // The request carries the password encrypted with the HTTP key; the plain text stays only
        // inside this closure, for the history entry.
        params.put("password", DesUtil.encrypt(password, CommonHttpService.KEY));
        request("login", params, isAuto, new Callable<UserBean>() {
            @Override
            public void call(UserBean bean) {
                // 记入登录历史
                bean.setUserpwd(DesUtil.encrypt(password, "pritatix"));
                // Before saving, the password field from the server reply is replaced with the
                // password encrypted under a different key from the one the request used.
                PritatixUserManager.getInstance().saveLoginUser(mActivity, bean);
                loginSuccessNotify(bean, false);
            }
        });
    }

    /**
     * 游客注册
     */
    public void fastRegister(UserBean userBean) {
        // Round-trips the bean through JSON, so only fields that appear in that JSON become
        // parameters.
        Map<String, Object> params = JsonUtil.getInstance().fromJson(userBean.objToStr(), Map.class);
        // Registration is never marked automatic; on success the guest is saved and reported with
        // arg1 set to 1.
        request("fastRegister", params, false, new Callable<UserBean>() {
            @Override
            public void call(UserBean bean) {
                PritatixUserManager.getInstance().saveGuestUser(bean);
                loginSuccessNotify(bean, true);
            }
        });
    }

    private void request(String api, Map<String, Object> params, final boolean isAuto, final Callable<UserBean> success) {
        // Writes into the caller's map, overwriting any game or channelNo already in it.
        params.put("game", SdkConfigManager.getInstanse().getGame());
        params.put("channelNo", PropertiesUtil.getPropertiesValue("channelNo"));
        // The base and the path are joined with no separator; for example, base "A/" and path
        // "login" give "A/login", so one of the two must carry the slash.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi(api);
        // The tip is dismissed first thing in the response callback, whatever the outcome.
        ProgressUtil.showTip(mActivity, ResUtil.getString(mActivity, "lt_wait_login_msg"));
        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String result) {
                ProgressUtil.dismiss();
                // An empty reply counts as a network failure with code -1; a reply that cannot be
                // parsed gives -3 below.
                if (TextUtils.isEmpty(result)) {
                    loginFailNotify("-1", ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg), isAuto);
                    return;
                }
                UserBean bean = null;
                // Parse errors are swallowed on purpose, so they fall through to the bean == null
                // branch.
                try {
                    bean = JsonUtil.getInstance().fromJson(result, UserBean.class);
                } catch (Exception e) {
                }
                if (bean == null) {
                    loginFailNotify("-3", ResUtil.getString(mActivity, ResId.string.lt_data_format_msg), isAuto);
                } else if ("0".equals(bean.getStatus())) {
                    // Only status "0" counts as success, and the callback decides whether the user
                    // is saved.
                    success.call(bean);
                } else if (STATUS_PAY_LOGIN.equals(bean.getStatus())) {
                    // message 为需支付的订单信息
                    PritatixUserManager.getInstance().remindPayLogin(mActivity, bean, bean.getMessage(), isAuto, "1".equals(bean.getIsFast()));
                } else {
                    // The server's status and message pass through unchanged as the failure code
                    // and memo.
                    loginFailNotify(bean.getStatus(), bean.getMessage(), isAuto);
                }
            }
        });
    }

    public void loginSuccessNotify(UserBean userBean, boolean isRegister) {
        // The bean goes in obj, and arg1 is 1 for guest registration and 0 for a login, so the
        // handler can tell the two apart.
        Message msg = mHandler.obtainMessage(0);
        msg.obj = userBean;
        msg.arg1 = isRegister ? 1 : 0;
        mHandler.sendMessage(msg);
    }

    public void loginFailNotify(String code, String memo, boolean isAuto) {
        // Failures carry a Bundle instead of obj, with the keys status, memo and isAuto.
        Message msg = mHandler.obtainMessage(2);
        Bundle data = new Bundle();
        data.putString("status", code);
        data.putString("memo", memo);
        data.putBoolean("isAuto", isAuto);
        msg.setData(data);
        mHandler.sendMessage(msg);
    }

    /**
     * 支付
     */
    public void doSdkPay(String payInfoJson) {
        // The order fields are merged with the name and sid of the user who is currently logged
        // in.
        final Map<String, Object> payInfo = toPayInfo(payInfoJson, PritatixUserManager.getInstance().getLoginUser());
        PritatixPay.getInstance().pay(mActivity, payInfo, new IPayCallback() {
            @Override
            public void success() {
                Bundle data = new Bundle();
                // Objects.toString with a null default keeps a missing key as null rather than the
                // text "null".
                data.putString("pritatixNo", Objects.toString(payInfo.get("pritatixNo"), null));
                data.putString("money", Objects.toString(payInfo.get("money"), null));
                data.putString("currency", Objects.toString(payInfo.get("currency"), null));
                // 上报数据不重复支付结果已有的字段
                Map<String, Object> report = new HashMap<>(payInfo);
                // For example, an order with pritatixNo, money, currency and productName reports
                // only productName, plus the username, sid, game and channelNo added by toPayInfo.
                report.remove("pritatixNo");
                report.remove("money");
                report.remove("currency");
                data.putString("reportData", JsonUtil.getInstance().toJson(report));
                // Code 5 carries only the Bundle: the three result fields plus reportData.
                Message msg = mHandler.obtainMessage(5);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }

            @Override
            public void fail(String resultMsg) {
                // Code 6 carries the pay failure text under resultMsg.
                Message msg = mHandler.obtainMessage(6);
                Bundle data = new Bundle();
                data.putString("resultMsg", resultMsg);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });
    }

    /**
     * 先支付再完成登录
     */
    public void payLogin(String payMessage, final UserBean userBean, final boolean isAuto) {
        Map<String, Object> payInfo = toPayInfo(payMessage, userBean);
        if (payInfo != null) {
            // Adds isPayLogin "1" to the order; this is skipped when the message did not parse.
            payInfo.put("isPayLogin", "1");
        }
        PritatixPay.getInstance().pay(mActivity, payInfo, new IPayCallback() {
            @Override
            public void success() {
                // Sets status "0" on the pending bean and reports it as an ordinary login; it is
                // not saved to the history.
                userBean.setStatus("0");
                loginSuccessNotify(userBean, false);
            }

            @Override
            public void fail(String msg) {
                // A failed payment is reported with the pay-before-login status, so the game sees
                // why the login stopped.
                loginFailNotify(STATUS_PAY_LOGIN, ResUtil.getString(mActivity, "lt_pay_login_fail"), isAuto);
            }
        });
    }

    // 订单 JSON 转 Map 并加入用户信息，格式错误返回 null
    private Map<String, Object> toPayInfo(String json, UserBean userBean) {
        try {
            // Any error, including a null or non-object string, is caught and turned into a null
            // result.
            JSONObject obj = new JSONObject(json);
            Map<String, Object> map = new HashMap<>();
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                map.put(key, obj.get(key));
            }
            // The user fields are written after the order keys, so they override any keys of the
            // same name from the order JSON.
            map.put("username", userBean.getUsername());
            map.put("sid", userBean.getSid());
            map.put("game", SdkConfigManager.getInstanse().getGame());
            map.put("channelNo", PropertiesUtil.getPropertiesValue("channelNo"));
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 上报隐私协议同意记录
     */
    public void reportPrivacyPolicyPermission(Map<String, String> map) {
        // Sends without a progress tip and ignores the reply; the "reportPrivacyPolicy" path must
        // be present in the config's API map.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SdkConfigManager.getInstanse().getUrlApi("reportPrivacyPolicy");
        HttpUtils.asyncPost(url, map, new Callable<String>() {
            @Override
            public void call(String result) {
            }
        });
    }
}
