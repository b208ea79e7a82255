/*
 * Runs phone registration over two dialogs. It either creates a new account or, when a user is
 * supplied, upgrades that session's account. show() fetches the captcha type and pushes the
 * phone-and-code dialog. A code request there sends a signed request with image-captcha or geetest
 * fields. A submit stores phone and code and pushes the password dialog. The password dialog
 * DES-encrypts the password and calls fastRegister when mUserBean is null, or registerUpgrade with
 * the session sid otherwise. mPhoneNum and mCode carry the first dialog's result into the second,
 * so the first must be submitted first.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.PritatixSDK;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.util.DesUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PreCheck;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FastRegisterPresenter extends BasePresenter {

	private CommonScaleDialog mPhoneCodeDialog;
	private CommonScaleDialog mPasswordDialog;
	/**
	 * Captcha type used when the server gives none; it is kept between show() calls, so a later
	 * failed lookup reuses the last type received.
	 */
	private String mType = "2";
	private String mPhoneNum;
	private String mCode;
	private String mPassword;
	/**
	 * Read from the channel config; when true, the password dialog also collects ID card and real
	 * name, and both are sent with the registration.
	 */
	private boolean mIsForceRealName = false;

	public FastRegisterPresenter(Activity activity, UserBean userBean) {
		super(activity, userBean);
		Map<String, Object> config = SdkConfigManager.getInstanse().getChannelConfig("pritatix");
		// A missing key leaves the default false.
		if (config.get("isForceRealName") != null) {
			mIsForceRealName = (Boolean) config.get("isForceRealName");
		}
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	@Override
	public void init() {
		
	}

	@Override
	public void show() {
		CommonHttpService.getVerifyType(mActivity, new Callable<BaseBean>() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}

			@Override
			public void call(BaseBean bean) {
				// Only status "1" adopts the server's type. With any other status, mType stays "2"
				// on the first show, so the dialog opens as type 2.
				if ("1".equals(bean.getStatus())) {
					mType = bean.getType();
				}
				if (PreCheck.isAnyBlank(mType)) {
					mType = "2";
				}
				// The parsed type decides which captcha fields the dialog returns and how the code
				// request below is built.
				DialogStack.getInstance().push(createPhoneCodeDialog(Integer.parseInt(mType)), mActivity);
			}
		});
	}

	private CommonScaleDialog createPhoneCodeDialog(final int type) {

		mPhoneCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(
				mActivity, "注册雷霆通行证账号", "", true, type,
				new Callable<Map<String, String>>() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void call(Map<String, String> map) {
						if ("code".equals(map.get("type"))) {
							boolean needVerify = true;
							String timestamp;
							String imgCode = "";
							String geetestChallenge = "";
							String geetestSecCode = "";
							String geetestValidate = "";
							String phone = String.valueOf(map.get("phoneNum"));
							// Type 1 is an image captcha whose timestamp becomes captchaId and
							// which needs verification. Type 2 carries geetest fields and sets
							// needVerify false. Any other type sends an empty captchaId and no
							// captcha fields, with needVerify true.
							if (type == 1) {
								timestamp = String.valueOf(map.get("timestamp"));
								imgCode = String.valueOf(map.get("imgCode"));
								needVerify = true;
							} else if (type == 2) {
								timestamp = String.valueOf(map.get("timestamp"));
								geetestChallenge = String.valueOf(map.get("geetest_challenge"));
								geetestSecCode = String.valueOf(map.get("geetest_seccode"));
								geetestValidate = String.valueOf(map.get("geetest_validate"));
								needVerify = false;
							} else {
								timestamp = "";
							}
							// A separate timestamp for the signature; the captcha timestamp goes
							// only into captchaId.
							String md5_timestamp = String.valueOf(new Date().getTime());
							// For example, phone 13800000000 and timestamp 1234 hash
							// "13800000000REGISTER1234" followed by the salt constant.
							String sign = MD5Util.getMD5(phone + "REGISTER" + md5_timestamp + "SIGN_SALT_PLACEHOLDER").toLowerCase();
							Map<String, Object> params = new HashMap<>();
							// The phone number doubles as the username of the new account.
							params.put("username", phone);
							params.put("phone", phone);
							params.put("type", "REGISTER");
							params.put("captchaId", timestamp);
							params.put("captchaCode", imgCode);
							params.put("geetest_challenge", geetestChallenge);
							params.put("geetest_validate", geetestValidate);
							params.put("geetest_seccode", geetestSecCode);
							params.put("timestamp", md5_timestamp);
							params.put("sign", sign);
							
							CommonHttpService.sendPhoneCode(mActivity, params, needVerify, new Callable<BaseBean>() {
								{
									Class<AntilazyLoad> c = AntilazyLoad.class;
								}
										
								@Override
                                public void call(BaseBean bean) {
									// Passes the captcha type on so the code button is updated to
									// match this dialog's variant.
									CommonDialogFactory.getInstance().setCodeBtn(mActivity, bean, type);
								}
							});
						} else {
							mCode = String.valueOf(map.get("code"));
							mPhoneNum = String.valueOf(map.get("phoneNum"));
							// Phone and code are kept in fields because the password dialog's
							// callback builds the registration request from them.
							DialogStack.getInstance().push(createPasswordDialog(), mActivity);
						}

					}
				});
		return mPhoneCodeDialog;
	}

	private CommonScaleDialog createPasswordDialog() {
		mPasswordDialog = CommonDialogFactory.getInstance().createPasswordDialog(
				mActivity, "设置登录密码", mIsForceRealName, new Callable<Map<String, String>>() {
					{
						Class<AntilazyLoad> c = AntilazyLoad.class;
					}

					@Override
					public void call(Map<String, String> map) {
						mPassword = String.valueOf(map.get("password"));
						String timestamp = String.valueOf(new Date().getTime());
						// Only the DES-encrypted form is sent, but the plain mPassword is kept for
						// the plug registration and the login after success.
						String desPassword = DesUtil.encrypt(mPassword, "DES_KEY_PLACEHOLDER");					
						Map<String, Object> params = new HashMap<>();
						params.put("username", mPhoneNum);
						params.put("password", desPassword);
						params.put("phone", mPhoneNum);
						if (mIsForceRealName) {
							String idCard = String.valueOf(map.get("idCard"));
							String realName = String.valueOf(map.get("realName"));
							params.put("idCard", idCard);
							params.put("realname", realName);
						}
						params.put("timestamp", timestamp);
						params.put("code", mCode);
						// No current user means a brand-new account. Otherwise the session user's
						// account is upgraded, and its sid joins the signature and parameters.
						if (mUserBean == null) {
							// Example: phone 13800000000, encrypted password P and timestamp 1234
							// hash "13800000000P1234" followed by the salt constant.
							String sign = MD5Util.getMD5(mPhoneNum + desPassword + timestamp + "SIGN_SALT_PLACEHOLDER").toLowerCase();
							params.put("sign", sign);
							 CommonHttpService.fastRegister(mActivity, params, new Callable<BaseBean>() {
									{
										Class<AntilazyLoad> c = AntilazyLoad.class;
									}
									
									@Override
									public void call(BaseBean bean) {
										if ("0".equals(bean.getStatus())) {
											Map<String, Object> regMap = new HashMap<>();
											regMap.put("username", mPhoneNum);
											regMap.put("password", mPassword);
											// The plain credentials go to the plug manager as
											// JSON, then the same pair logs the new account in.
											PlugManager.getInstance().register(JsonUtil.getInstance().toJson(regMap));									
											PritatixUserManager.getInstance().login(mActivity, mPhoneNum, mPassword);
											Toast.makeText(mActivity, "注册成功", Toast.LENGTH_SHORT).show();
											dismiss();
										} else {
											Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								});
						} else {
							// The sid sits between the encrypted password and the timestamp in the
							// signed text.
							String sign = MD5Util.getMD5(mPhoneNum + desPassword + mUserBean.getSid() + timestamp + "SIGN_SALT_PLACEHOLDER")
							                     .toLowerCase();
							params.put("sign", sign);
							params.put("sid", mUserBean.getSid());
							CommonHttpService.registerUpgrade(mActivity, params, new Callable<BaseBean>() {
								{
									Class<AntilazyLoad> c = AntilazyLoad.class;
								}
								
								@Override
								public void call(BaseBean bean) {
									if ("0".equals(bean.getStatus())) {
										// After an upgrade the current session is logged out, and
										// the toast asks the user to log in again.
										PritatixSDK.getInstance().logout(null);
										Toast.makeText(mActivity, "升级成功，请重新登录！", Toast.LENGTH_SHORT).show();
										dismiss();
									} else {
										Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					}
				});

		return mPasswordDialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the whole stack, so both the phone-code and password dialogs close together.
		DialogStack.getInstance().clear();
	}
}
