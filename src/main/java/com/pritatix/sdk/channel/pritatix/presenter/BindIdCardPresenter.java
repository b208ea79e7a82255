/*
 * Binds an ID card to the current user. show() asks the server for the user's bound phone and
 * pushes a dialog prefilled with that phone, or with an empty phone if the server does not return
 * one. The dialog callback either requests an SMS code with a signed request, or submits real
 * name, ID number, phone and code. On success it clears the dialog stack and logs the user in.
 * mListener must be set through setBackListener before show() to replace the default back action.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.PritatixUserManager;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindIdCardPresenter extends BasePresenter {

	private CommonScaleDialog mIdCardDialog;
	private String mPhoneNum;
	/**
	 * Back handler handed to the dialog; null keeps the default handler, which pops the dialog
	 * stack.
	 */
	private View.OnClickListener mListener;

	public BindIdCardPresenter(Activity activity, UserBean userBean) {
		super(activity, userBean);
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	@Override
	public void init() {

	}
	
	/**
	 * An empty phoneNum means the user types the phone into the dialog. Otherwise the given number
	 * is used for both the code request and the submission, and the map's phoneNum is ignored.
	 */
	public CommonScaleDialog getIdCardDialog(final String phoneNum, View.OnClickListener listener) {
		mIdCardDialog = CommonDialogFactory.getInstance().createBindIdCardDialog(mActivity,
				phoneNum, new Callable<Map<String, String>>() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}

			@Override
			public void call(Map<String, String> map) {
				// Any type other than "submit" is treated as a request for an SMS code.
				if ("submit".equals(map.get("type"))) {
					if (TextUtils.isEmpty(phoneNum)) {
						mPhoneNum = String.valueOf(map.get("phoneNum"));
					} else {
						mPhoneNum = phoneNum;
					}
					String code = String.valueOf(map.get("code"));
					String realName = String.valueOf(map.get("realName"));
					String idCard = String.valueOf(map.get("idCard"));
					
					// Reads the username from mUserBean, so this presenter needs a non-null user.
					CommonHttpService.bindIdCard(mActivity, mUserBean.getUsername(), idCard, realName, mPhoneNum, code, new Callable<BaseBean>() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}
						
						@Override
						public void call(BaseBean bean) {
							// Status "0" means the card was bound: the stack is cleared before
							// login so no binding dialog stays open; any other status shows the
							// server message and keeps the dialog.
							if ("0".equals(bean.getStatus())) {
								Toast.makeText(mActivity, "绑定身份证成功", Toast.LENGTH_SHORT).show();
								dismiss();
								PritatixUserManager.getInstance().login(mUserBean);
							} else {
								Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					String phone = "";
					if (TextUtils.isEmpty(phoneNum)) {
						phone = String.valueOf(map.get("phoneNum"));
					} else {
						phone = phoneNum;
					}
					String timestamp = String.valueOf(new Date().getTime());
			        // The signed text is phone, action, millisecond timestamp and the salt
			        // constant, MD5-hashed and lowercased; for example, phone 13800000000 and
			        // timestamp 1234 hash "13800000000BIND_ID_CARD1234" followed by the salt.
			        String sign = MD5Util.getMD5(phone + "BIND_ID_CARD" + timestamp + "SIGN_SALT_PLACEHOLDER").toLowerCase();
			        Map<String, Object> params = new HashMap<>();
			        params.put("phone", phone);
			        params.put("type", "BIND_ID_CARD");
			        params.put("timestamp", timestamp);
			        params.put("sign", sign);
			        
			        CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}
						
						@Override
						public void call(BaseBean bean) {
							// Hands the server reply to the factory so it can update the code
							// button; this flow passes 0 as the type.
							CommonDialogFactory.getInstance().setCodeBtn(mActivity, bean, 0);
						}
					});
				}
			}
		});
		// With no listener from setBackListener, back simply pops this dialog off the stack.
		if (listener == null) {
			mIdCardDialog.setBackVisible(View.VISIBLE, new View.OnClickListener() {
				{
					Class<AntilazyLoad> c = AntilazyLoad.class;
				}
				
				@Override
				public void onClick(View v) {
					DialogStack.getInstance().pop(mActivity);
				}
			});
		} else {
			mIdCardDialog.setBackVisible(View.VISIBLE, listener);
		}
		return mIdCardDialog;
	}

	@Override
	public void show() {
		CommonHttpService.getPhoneBindStatus(mActivity, mUserBean.getUsername(), new Callable<BaseBean>() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}
			
			@Override
			public void call(BaseBean bean) {
				// Status "0" carries JSON data whose "phone" entry prefills the dialog; any other
				// status opens the dialog with an empty phone so the user enters one.
				if ("0".equals(bean.getStatus())) {
					Gson gson = new Gson();				
					Map<String,Object> map = gson.fromJson(bean.getData(), Map.class);  
					String phone = String.valueOf(map.get("phone"));
					DialogStack.getInstance().push(getIdCardDialog(phone, mListener), mActivity);
				} else {
					DialogStack.getInstance().push(getIdCardDialog("", mListener), mActivity);
				}
			}
		});
	}

	public void setBackListener(View.OnClickListener listener) {
		mListener = listener;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the whole stack rather than popping, so every dialog pushed for this flow closes
		// together.
		DialogStack.getInstance().clear();
	}
}
