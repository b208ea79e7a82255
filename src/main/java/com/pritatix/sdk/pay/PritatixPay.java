/*
 * Runs a payment from order map to result dialog through a lazily created singleton. pay() stores
 * the caller's order map and callback. If only channel pay is configured, it hands the order to
 * the channel-pay service. Otherwise it opens PayActivity once a permission is granted.
 * sureOrder() is called with the chosen channel, gets an IPayService from PayServiceFactory and
 * posts the order to the server. The response goes through the old or new format handler and is
 * filled into a PayBean for that service. Every outcome ends in showPayResult, which shows a
 * dialog and, when it is dismissed, reports to the callback and finishes the activity.
 */
package com.pritatix.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.ChannelPayResult;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.ResId;
import com.pritatix.sdk.pay.activity.PayActivity;
import com.pritatix.sdk.pay.activity.PayResultDialog;
import com.pritatix.sdk.pay.bean.PayBaseBean;
import com.pritatix.sdk.pay.constant.PayChannelEnum;
import com.pritatix.sdk.pay.constant.PayConstant;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.HttpUtils;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.MD5Util;
import com.pritatix.sdk.util.PermissionUtil;
import com.pritatix.sdk.util.PhoneUtil;
import com.pritatix.sdk.util.PreCheck;
import com.pritatix.sdk.util.ProgressUtil;
import com.pritatix.sdk.util.PropertiesUtil;
import com.pritatix.sdk.util.ResUtil;
import com.pritatix.sdk.util.SharedPreferencesUtil;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付接口
 *
 */
public class PritatixPay {

	private static final String TAG = "PritatixPay";
	/**
	 * The caller's own map, changed in place by sureOrder and the response handlers, for example
	 * chargeChannel, payType, cookie and pritatixNo.
	 */
	private Map<String, Object> mPayInfo = null;
	private IPayService mIPayService = null;
	private IChannelPayService mChannelPayService = null;
	private static volatile PritatixPay mInstance;
	private Activity mActivity;
	private IPayCallback mPayCallback;
	private PayChannelEnum payChannel;
	private PayResultDialog mPayResultDialog;
	private String mChannelPayName;
	/**
	 * Set just before the order request and cleared only inside showPayResult's UI task. While it
	 * is true, sureOrder stops before sending a second request.
	 */
	private boolean isPaying = false;
	private boolean isChannelPayOnly = false;
	private boolean isPayLogin = false;

	private PritatixPay() {
		mChannelPayName = PropertiesUtil.getPropertiesValue("channelPay");
		// Channel-pay-only mode is fixed when the singleton is built: the payWays property is
		// empty and the channelPay property is not.
		if(TextUtils.isEmpty(PropertiesUtil.getPropertiesValue("payWays")) && !TextUtils.isEmpty(mChannelPayName)) {
			isChannelPayOnly = true;
		}
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	public static PritatixPay getInstance() {
		if (mInstance == null) {
			synchronized (PritatixPay.class) {
				if (mInstance == null) {
					mInstance = new PritatixPay();
				}
			}
		}
		return mInstance;
	}

	/**
	 * 支付入口
	 * @param activity
	 * @param payInfo 订单信息
	 * @param iPayCallback
	 */
	public void pay(Activity activity, Map<String, Object> payInfo, IPayCallback iPayCallback) {
		this.mPayInfo = payInfo;
		this.mPayCallback = iPayCallback;

		if (this.mPayInfo == null) {
			this.mPayCallback.fail(ResUtil.getString(activity, "lt_order_info_null_msg"));
			return;
		}

		// In this mode the service is created once and reused. If the factory returns null, the
		// call returns without telling the callback anything.
		if(isChannelPayOnly) {
			if(mChannelPayService == null) {
				mChannelPayService = PayServiceFactory.getInstance().getChannelPayService(activity);
			}
			if(mChannelPayService != null) {
				mChannelPayService.pay(activity, mChannelPayName, mPayInfo, mPayCallback);
			}
			return;
		} else {
			isPayLogin = true;
			// Any value other than null or the empty string turns pay-login on. A Boolean false,
			// for example, is not null and does not equal "", so isPayLogin stays true.
			if(this.mPayInfo.get("isPayLogin") == null || "".equals(this.mPayInfo.get("isPayLogin"))) {
				isPayLogin = false;
			}
			// Clears services from an earlier payment so onActivityResult and the lifecycle
			// forwarding do not reach them.
			mIPayService = null;
			mChannelPayService = null;
		}

		startPayActivity(activity);
	}

	private void startPayActivity(final Activity activity) {
		// PayActivity is started with request code 1, and only after permission request 4 is
		// granted.
		PermissionUtil.requestPermission(activity, 4,
				ResUtil.getString(activity, "lt_request_permission_msg"), new PermissionUtil.PermissionGrant() {
					@Override
					public void onPermissionGranted(int requestCode) {
						Intent intent = new Intent();
						intent.setClass(activity, PayActivity.class);
						activity.startActivityForResult(intent, 1);
					}
				});
	}

	public Map<String, Object> getPayInfo() {
		return mPayInfo;
	}

	public void sureOrder(Activity activity, PayChannelEnum channel) {
		// payChannel keeps the channel as chosen. The local channel may be switched to ALIPAY
		// below, but payChannel is not, and it is used later when storing a successful result.
		payChannel = channel;
		mActivity = activity;
		if(PayChannelEnum.WECHAT == channel) {
			if(!PhoneUtil.isWechatAvilible(activity)) {
				ProgressUtil.dismissPayTip();
				Toast.makeText(mActivity, "请安装微信后重试！", Toast.LENGTH_LONG).show();
				return;
			}
		} else if(PayChannelEnum.UNION == channel) {
			mPayInfo.put("unionVersion","5.0.0");
		} else if(PayChannelEnum.HUABEI == channel) {
			mPayInfo.put("payType", "pcredit");
			// Huabei is served by the Alipay service with payType "pcredit". From here on, the
			// alias and chargeChannel come from ALIPAY.
			channel = PayChannelEnum.ALIPAY;
		}

		mIPayService = PayServiceFactory.getInstance().getPayService(activity, channel.getAlias());
		if(mIPayService == null) {
			ProgressUtil.dismissPayTip();
			Toast.makeText(mActivity, "支付渠道配置错误", Toast.LENGTH_LONG).show();
			return;
		}

		// The channel checks and the service lookup above run before this guard, so a repeated
		// call still replaces mIPayService.
		if(isPaying) {
			return;
		}
		isPaying = true;
		mPayInfo.put("chargeChannel", channel.getChannel());
		String url = null;
		if(isPayLogin) {
			// payType must be set before the cookie is computed, because the cookie hashes it.
			mPayInfo.put("payType", channel.getChannel());
			setPayLoginCookie(mPayInfo);
			url = SdkConfigManager.getInstanse().getUrlApi("payLogin");
		} else {
			url = SdkConfigManager.getInstanse().getUrlApi("payOrder");
		}
		url = SdkConfigManager.getInstanse().getPayUrl() + url;
		ProgressUtil.showPayTip(mActivity, ResUtil.getString(activity, "lt_wait_order_msg"));
		// When isJys is present it must be a Boolean for this cast. payType is overwritten after
		// the cookie was computed: with pay-login and Alipay, the cookie hashes the channel code
		// while "1" is what gets sent. A Huabei "pcredit" is also replaced by "1" here.
		if(mPayInfo.get("isJys") != null && (boolean)mPayInfo.get("isJys")) {
			if(PayChannelEnum.ALIPAY == channel) {
				mPayInfo.put("payType", "1");
			} else if(PayChannelEnum.WECHAT == channel) {
				mPayInfo.put("payType", "2");
			}
			dealPayResultNew(url);
		} else {
			dealPayResultOld(url);
		}
	}

	/**
	 * Old response format: status is the string "success" or "1", and the message field holds the
	 * PayBean as a JSON string. The suffixes -1, -9, -10 and -11 mark which step failed.
	 */
	private void dealPayResultOld(String url) {
		HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {
			@Override
			public void call(String data) {
				if (PreCheck.isAnyBlank(data)) {
					showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
					return;
				}

				BaseBean baseBean = JsonUtil.getInstance().fromJson(data, BaseBean.class);

				if (baseBean == null) {
					showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-1");
				} else {
					if (!"success".equals(baseBean.getStatus()) && !"1".equals(baseBean.getStatus())) {
						showPayResult(false, baseBean.getMessage());
						return;
					}
					String msg = baseBean.getMessage();
					if(TextUtils.isEmpty(msg)) {
						showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-9");
						return;
					}

					PayBean payBean = JsonUtil.getInstance().fromJson(msg, PayBean.class);
					if(payBean == null) {
						showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-10");
						return;
					}
					mPayInfo.put("pritatixNo", payBean.getPritatixNo());
					// String.valueOf turns a missing key into the text "null" rather than leaving
					// the field null.
					payBean.setMoney(String.valueOf(mPayInfo.get("money")));
					payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
					payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
					payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
					payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
					if(isPayLogin) {
						payBean.setPayLogin(true);
					} else {
						payBean.setPayLogin(false);
					}

					// The field is read again at response time, and pay() may have cleared it
					// while the request was pending.
					if(mIPayService != null) {
						mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
							@Override
							public void call(ChannelPayResult data) {
								showPayResult(data.isSuccess(), data.getMessage());
							}
						});
					} else {
						showPayResult(false, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11");
					}
				}
			}
		});
	}

	/**
	 * New format, used when isJys is set: status is the number 1 and the PayBean arrives already
	 * parsed in the data field. The bean also carries the jys flag.
	 */
	private void dealPayResultNew(String url) {
		HttpUtils.asyncPost(url, payFormat(mPayInfo), null, new Callable<String>() {
			@Override
			public void call(String data) {
				if (PreCheck.isAnyBlank(data)) {
					showPayResult(false, ResUtil.getString(mActivity, ResId.string.lt_network_abnormal_msg));
					return;
				}

				PayBaseBean baseBean = JsonUtil.getInstance().fromJson(data, PayBaseBean.class);

				if (baseBean == null) {
					showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-1");
				} else {
					if (baseBean.getStatus() != 1) {
						showPayResult(false, baseBean.getMessage());
						return;
					}
					PayBean payBean = baseBean.getData();
					if(payBean == null) {
						showPayResult(false, ResUtil.getString(mActivity, "lt_order_fail_msg") + "-10");
						return;
					}
					mPayInfo.put("pritatixNo", payBean.getPritatixNo());
					payBean.setMoney(String.valueOf(mPayInfo.get("money")));
					payBean.setGameName(String.valueOf(mPayInfo.get("gameName")));
					payBean.setGameArea(String.valueOf(mPayInfo.get("gameArea")));
					payBean.setChannelNo(String.valueOf(mPayInfo.get("channelNo")));
					payBean.setProductName(String.valueOf(mPayInfo.get("productName")));
					if(isPayLogin) {
						payBean.setPayLogin(true);
					} else {
						payBean.setPayLogin(false);
					}
					if(mPayInfo.get("isJys") != null && (boolean)mPayInfo.get("isJys")) {
						payBean.setJys(true);
					} else {
						payBean.setJys(false);
					}

					if(mIPayService != null) {
						mIPayService.pay(mActivity, payBean, new Callable<ChannelPayResult>() {
							@Override
							public void call(ChannelPayResult data) {
								showPayResult(data.isSuccess(), data.getMessage());
							}
						});
					} else {
						showPayResult(false, ResUtil.getString(mActivity, "lt_pay_error_msg") + "-11");
					}
				}
			}
		});
	}

	private void setPayLoginCookie(Map<String, Object> payInfo) {
		// Joins the fields with fixed separators before hashing. For example, username "u", game
		// "g", channelNo "c" and payType "1" hash "u+g-c*1/pritatix". A missing key contributes
		// "null".
		payInfo.put("cookie", MD5Util.getMD5(payInfo.get("username") + "+" + payInfo.get("game") + "-" + payInfo.get("channelNo") + "*" + payInfo.get("payType") + "/pritatix"));
	}

	/**
	 * Builds a form body in the map's iteration order. Only roleName and extInfo are URL-encoded,
	 * and every other value is appended as its string form. If an exception occurs, it is logged
	 * and the body built so far is returned.
	 */
	private String payFormat(Map<String, Object> params) {
		StringBuilder builder = new StringBuilder();
		try {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				if (!"".equals(builder.toString())) {
					builder.append("&");
				}
				builder.append(entry.getKey()).append("=");
				if("roleName".equals(entry.getKey()) || "extInfo".equals(entry.getKey())) {
					builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "utf-8"));
				} else {
					builder.append(entry.getValue());
				}
			}
		} catch (Exception e) {
			BaseUtil.logErrorMsg(TAG, e.getMessage());
		}
		return builder.toString();
	}

	/**
	 * 是否仅使用渠道支付
	 * @return
	 */
	public boolean isChannelPayOnly() {
		return isChannelPayOnly;
	}

	/**
	 * 转发支付结果回调
	 * @param activity
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Returns null when neither service is set. When both are set, the channel-pay service's
		// message wins, because it is assigned last.
		String msg = null;
		if(mIPayService != null) {
			msg = mIPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		if(mChannelPayService != null) {
			msg = mChannelPayService.onActivityResult(activity, requestCode, resultCode, data);
		}
		return msg;
	}

	public void showPayResult(final boolean result, final String msg) {
		// Does nothing before sureOrder has set an activity or after onDestroy has cleared it. The
		// work is posted to the UI thread because it is called from HTTP callbacks.
		if(mActivity == null) {
			return;
		}
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ProgressUtil.dismissPayTip();
				isPaying = false;
				mPayResultDialog = new PayResultDialog(mActivity).setPayResult(result, msg)
						.setBackListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mPayResultDialog.dismiss();
								if (mPayCallback == null) {
									return;
								}
								if (result) {
									// Remembers the chosen channel per username and expects the
									// channel code to be a numeric string. Huabei is stored as
									// itself, not as Alipay.
									SharedPreferencesUtil.put(mActivity, PayConstant.FILE_NAME, (String)mPayInfo.get("username"), Integer.valueOf(payChannel.getChannel()));
									mPayCallback.success();
								} else {
									mPayCallback.fail(msg);
								}
								// Finishes the activity passed to sureOrder once the callback has
								// been told.
								mActivity.finish();
							}
						}).create();
				mPayResultDialog.show();
			}
		});
	}

	public void payFailNotify(String msg) {
		if(mPayCallback == null) {
			return;
		}
		mPayCallback.fail(msg);
	}

	/**
	 * The lifecycle hooks forward only to the channel-pay service. onDestroy also reaches the
	 * IPayService.
	 */
	public void onResume() {
		if(mChannelPayService != null) {
			mChannelPayService.onResume();
		}
	}

	public void onPause() {
		if(mChannelPayService != null) {
			mChannelPayService.onPause();
		}
	}

	public void onRestart() {
		if(mChannelPayService != null) {
			mChannelPayService.onRestart();
		}
	}

	public void onStop() {
		if(mChannelPayService != null) {
			mChannelPayService.onStop();
		}
	}

	public void onStart() {
		if(mChannelPayService != null) {
			mChannelPayService.onStart();
		}
	}

	public void onDestroy() {
		if(mChannelPayService != null) {
			mChannelPayService.onDestroy();
		}
		if(mIPayService != null) {
			mIPayService.onDestroy();
		}
		// After this, showPayResult does nothing, so late HTTP responses show no dialog.
		mActivity = null;
	}

}
