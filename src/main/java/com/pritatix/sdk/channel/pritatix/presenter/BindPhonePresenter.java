/*
 * Binds a phone number to the current user through one phone-and-code dialog that init() builds
 * and show() pushes. The dialog callback either sends a signed SMS code request of type "BIND" or
 * submits phone and code. On success it shows a toast and pops only this dialog. On failure it
 * shows the server message and leaves the dialog open.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;
import android.widget.Toast;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.BaseBean;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.channel.pritatix.dialog.CommonScaleDialog;
import com.pritatix.sdk.channel.pritatix.model.CommonHttpService;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;
import com.pritatix.sdk.dialog.DialogStack;
import com.pritatix.sdk.util.MD5Util;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BindPhonePresenter extends BasePresenter {
	
	private CommonScaleDialog mPhoneAndCodeDialog;
	private String mCode;
	private String mPhoneNum;
	
	public BindPhonePresenter(Activity activity, UserBean userBean) {
		super(activity, userBean);
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}

	@Override
	public void init() {
		// Built once in init(), which runs from the superclass constructor, so every show() pushes
		// this same dialog instance.
		mPhoneAndCodeDialog = CommonDialogFactory.getInstance().createPhoneAndCodeDialog(mActivity,
				"绑定手机", "", false, 0,
				new Callable<Map<String, String>>() {
			{
				Class<AntilazyLoad> c = AntilazyLoad.class;
			}

			@Override
			public void call(Map<String, String> map) {
				// Any type other than "code" is treated as the final submission of phone and code.
				if ("code".equals(map.get("type"))) {
					String phone = String.valueOf(map.get("phoneNum"));
					String timestamp = String.valueOf(new Date().getTime());
			        // For example, phone 13800000000 and timestamp 1234 hash "13800000000BIND1234"
			        // followed by the salt constant, giving lowercase hex.
			        String sign = MD5Util.getMD5(phone + "BIND" + timestamp + "SIGN_SALT_PLACEHOLDER").toLowerCase();
			        Map<String, Object> params = new HashMap<>();
			        params.put("phone", phone);
			        params.put("type", "BIND");
			        params.put("timestamp", timestamp);
			        params.put("sign", sign);
			        
			        CommonHttpService.sendPhoneCode(mActivity, params, true, new Callable<BaseBean>() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}
						
						@Override
						public void call(BaseBean bean) {
							CommonDialogFactory.getInstance().setCodeBtn(mActivity, bean, 0);
						}
					});
				} else {				
					mCode = String.valueOf(map.get("code"));
					mPhoneNum = String.valueOf(map.get("phoneNum"));
					
					// The username comes from mUserBean, so the constructor must receive a
					// non-null user.
					CommonHttpService.bindPhone(mActivity, mUserBean.getUsername(), mPhoneNum, mCode, new Callable<BaseBean>() {
						{
							Class<AntilazyLoad> c = AntilazyLoad.class;
						}
						
						@Override
						public void call(BaseBean bean) {
							if ("0".equals(bean.getStatus())) {
								Toast.makeText(mActivity, "绑定成功", Toast.LENGTH_SHORT).show();
								dismiss();
							} else {
								Toast.makeText(mActivity, bean.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void show() {
		DialogStack.getInstance().push(mPhoneAndCodeDialog, mActivity);
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// Pops only the top dialog, unlike the ID-card and registration flows, which clear the
		// stack.
		DialogStack.getInstance().pop(mActivity);
	}

}
