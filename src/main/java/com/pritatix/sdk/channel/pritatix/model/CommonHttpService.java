/*
 * Builds and sends the account HTTP requests (verification codes, user lookup, password reset,
 * registration, account, phone and ID-card binding, captcha mode) and turns each reply into a
 * BaseBean for the caller. Most methods join the account base URL from SdkConfigManager with a
 * path constant, add a millisecond timestamp, and add a lowercase MD5 sign over chosen fields
 * followed by "%" and KEY. sendPhoneCode, fastRegister and registerUpgrade instead send the
 * caller's map as given. startRequestTask can show a progress tip, posts asynchronously through
 * HttpUtils, and answers with a BaseBean. When the reply is empty or cannot be parsed, that
 * BaseBean has status "1" and a localized message.
 */
package com.pritatix.sdk.channel.pritatix.model;

import android.app.Activity;
import android.text.TextUtils;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CommonHttpService {

    /**
     * Appended after "%" in every sign string built here, and also used as the DES key for
     * passwords. Changing it changes both every sign and every encrypted password that is sent.
     */
    public static final String KEY = "SIGN_KEY_PLACEHOLDER";

    private static final String SEND_CODE_URL = "/message/send_sdk_phone_code";//发送验证码
    private static final String CHECK_USER_EXISTS_URL = "/sdk/user/check_user_exists";//验证用户名是否存在
    private static final String RESET_PWD_BY_PHONE_URL = "/sdk/user/modify_pwd";//通过手机号重置密码
    private static final String FAST_REGISTER_URL = "/sdk/register/common";//快速注册
    private static final String REGISTER_UPGRADE_URL = "/sdk/register/register_upgrade";//试玩账号转正
    private static final String VALIDATE_BIND_ACCOUNT_URL = "/sdk/user/check_bind_account";//验证要绑定的账号和密码
    private static final String GUEST_BIND_ACCOUNT_URL = "/sdk/user/bind_account";//试玩绑定账号
    private static final String GET_PHONE_BIND_STATUS_URL = "/sdk/phone/get_bind_status";//获取绑定手机的绑定状态
    private static final String BIND_PHONE_URL = "/sdk/phone/bind";//绑定手机
    private static final String GET_IDCARD_BIND_STATUS_URL = "/sdk/id_card/get_bind_status";//获取绑定身份证的状态
    private static final String BIND_IDCARD_URL = "/sdk/id_card/bind";//绑定身份证

    public static final String REGISTER_SEND_CODE = "REGISTER";
    public static final String MODIFY_PWD_SEND_CODE = "PWD_BACK";
    public static final String BIND_ACCOUNT_SEND_CODE = "BIND";
    public static final String BIND_IDCARD_SEND_CODE = "BIND_ID_CARD";
    /**
     * Local failures built in startRequestTask carry status "1", which never equals this value, so
     * a caller comparing against it treats those failures as unsuccessful.
     */
    public static final String STATUS_SUCCESS = "0";

    /**
     * Sent as the sys parameter by getVerifyType. The captcha calls use fixed full URLs and not
     * the configured account base URL.
     */
    private static final String VERIFY_SYS = "helper";
    private static final String VERIFY_TYPE_URL = "http://captcha.sdk-vendor.example/captcha/getMode.do";//获取验证码类型
    public static final String VERIFY_CODE_URL = "http://captcha.sdk-vendor.example/captcha/get.do";//验证码

    //发送验证码
    public static void sendPhoneCode(final Activity context, Map params,
                                     final boolean needshowtip, Callable<BaseBean> callable) {
        // The caller builds the whole parameter map, including any timestamp or sign. needshowtip
        // decides whether a progress tip covers the request.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + SEND_CODE_URL;

        startRequestTask(context, params, needshowtip, callable, url);
    }

    // 验证用户名是否存在
    public static void checkUserExists(final Activity context, String username,
                                       Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + CHECK_USER_EXISTS_URL;
        String timestamp = "" + new Date().getTime();
        // The sign is the MD5 of username, timestamp, "%" and KEY in that order, lowercased. For
        // example, username "abc" at timestamp "1000" hashes "abc1000%" followed by KEY. The same
        // timestamp string is put in the map below.
        String sign_before = username + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    // 重置密码
    public static void resetPwdByPhone(final Activity context, String username, String password,
                                       String phone, String code, Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + RESET_PWD_BY_PHONE_URL;
        String timestamp = "" + new Date().getTime();
        // The password is DES-encrypted with KEY before signing, so the sign and the "password"
        // field both hold the ciphertext and never the plain text. The code is sent but is not
        // signed.
        String password_des = DesUtil.encrypt(password, KEY);
        String sign_before =
                username + password_des + phone + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("phone", phone);
        params.put("password", password_des);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    // 注册账号
    public static void fastRegister(final Activity context, Map params,
                                    Callable<BaseBean> callable) {
        // Like sendPhoneCode, this sends the caller's map untouched, but it always shows the
        // progress tip.
        String url = SdkConfigManager.getInstanse().getAccountUrl() + FAST_REGISTER_URL;

        startRequestTask(context, params, callable, url);
    }

    // 试玩账号转正
    public static void registerUpgrade(final Activity context, Map params,
                                       Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + REGISTER_UPGRADE_URL;

        startRequestTask(context, params, callable, url);
    }

    // 验证要绑定的账号和密码
    public static void validateBindAccount(final Activity context, String username,
                                           String password, String cpGameid, Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + VALIDATE_BIND_ACCOUNT_URL;
        String timestamp = "" + new Date().getTime();
        String password_des = DesUtil.encrypt(password, KEY);
        // Sign order is username, encrypted password, cpGameid, timestamp. The game id travels
        // under the key "game".
        String sign_before =
                username + password_des + cpGameid + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("password", password_des);
        params.put("game", cpGameid);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    // 试玩账号绑定账号
    public static void guestBindAccount(final Activity context, String username, String sid,
                                        String cpGameid, String code, Callable<BaseBean> callable) {
        String url = SdkConfigManager.getInstanse().getAccountUrl() + GUEST_BIND_ACCOUNT_URL;
        String timestamp = "" + new Date().getTime();
        // Only username, sid and timestamp are signed. The game id, the code and the device serial
        // from PhoneUtil.getImei are sent unsigned.
        String sign_before = username + sid + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("sid", sid);
        params.put("game", cpGameid);
        params.put("code", code);
        params.put("serial", PhoneUtil.getImei(context));
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    //获取绑定手机的状态
    public static void getPhoneBindStatus(Activity context, String username, Callable<BaseBean> callable){
        String url = SdkConfigManager.getInstanse().getAccountUrl() + GET_PHONE_BIND_STATUS_URL;
        String timestamp = "" + new Date().getTime();
        // Same sign recipe as checkUserExists: username, timestamp, "%", KEY.
        String sign_before = username + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    //绑定手机
    public static void bindPhone(Activity context, String username, String phone, String code, Callable<BaseBean> callable){
        String url = SdkConfigManager.getInstanse().getAccountUrl() + BIND_PHONE_URL;
        String timestamp = "" + new Date().getTime();
        // The phone number is covered by the sign, while the verification code is sent outside it.
        String sign_before = username + phone + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    //获取绑定身份证的状态
    public static void getIdcardBindStatus(Activity context, String username, Callable<BaseBean> callable){
        String url = SdkConfigManager.getInstanse().getAccountUrl() + GET_IDCARD_BIND_STATUS_URL;
        String timestamp = "" + new Date().getTime();
        String sign_before = username + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    //绑定身份证
    public static void bindIdCard(Activity context, String username, String idCard, String realName, String phone, String code, Callable<BaseBean> callable){
        String url = SdkConfigManager.getInstanse().getAccountUrl() + BIND_IDCARD_URL;
        String timestamp = "" + new Date().getTime();
        // Sign order is username, phone, idCard, timestamp, which differs from the order the
        // fields go into the map. realName and code are not signed.
        String sign_before = username + phone + idCard + timestamp + "%" + KEY;
        String sign = MD5Util.getMD5(sign_before).toLowerCase();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("username", username);
        params.put("idCard", idCard);
        params.put("realName", realName);
        params.put("phone", phone);
        params.put("code", code);
        params.put("timestamp", timestamp);
        params.put("sign", sign);

        startRequestTask(context, params, callable, url);
    }

    //获取验证码类型
    public static void getVerifyType(Activity context, Callable<BaseBean> callable){
        // This request has no timestamp or sign, and it passes false for needshowtip, so no
        // progress tip appears while the captcha mode is fetched.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("sys", VERIFY_SYS);
        startRequestTask(context, params, false, callable, VERIFY_TYPE_URL);
    }

    /**
     * Overload used by every signed request. It always shows the progress tip.
     */
    private static void startRequestTask(Activity context, Map params,
                                  Callable<BaseBean> callable, String url) {
        startRequestTask(context, params, true, callable, url);
    }

    private static void startRequestTask(final Activity context, Map params,
                                                final boolean needshowtip, final Callable<BaseBean> callable, String url) {
        // The tip shown here is dismissed first thing in the callback, before any parsing. It
        // therefore closes for both good and failed replies, as long as HttpUtils invokes the
        // callback.
        if (needshowtip) {
            ProgressUtil.showTip(context, "");
        }

        HttpUtils.asyncPost(url, params, new Callable<String>() {
            @Override
            public void call(String result) {
                if (needshowtip) {
                    ProgressUtil.dismiss();
                }

                BaseBean resultBean;

                // TextUtils.isEmpty is true for both null and "", so either reply is reported as a
                // network problem. The caller gets status "1" and the lt_network_abnormal_msg
                // text.
                if (TextUtils.isEmpty(result)) {
                    resultBean = new BaseBean();
                    resultBean.setStatus("1");
                    String noti = ResUtil.getString(context, ResId.string.lt_network_abnormal_msg);
                    resultBean.setMessage(noti);
                } else {
                    try {
                        // Any exception thrown while JsonUtil maps the body onto BaseBean is
                        // caught below. A malformed body therefore reaches the caller as status
                        // "1" with lt_data_format_msg, never as an exception.
                        resultBean = JsonUtil.getInstance().fromJson(result, BaseBean.class);
                    } catch (Exception e) {
                        resultBean = new BaseBean();
                        resultBean.setStatus("1");
                        String noti = ResUtil.getString(context, ResId.string.lt_data_format_msg);
                        resultBean.setMessage(noti);
                    }
                }
                // Called on every path, so callable must be non-null. On success the caller gets
                // the BaseBean as the server described it.
                callable.call(resultBean);
            }
        });
    }
}
