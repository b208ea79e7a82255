/*
 * Base for presenters that drive a dialog flow for one Activity: each constructor stores the
 * Activity and optional user and then calls init(), and dismiss() stops the dialog factory's
 * shared timer.
 */
package com.pritatix.sdk.channel.pritatix.presenter;

import android.app.Activity;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.UserBean;
import com.pritatix.sdk.channel.pritatix.view.CommonDialogFactory;

public abstract class BasePresenter {

	protected Activity mActivity;
	protected UserBean mUserBean;

	public BasePresenter(Activity activity) {
		this.mActivity = activity;
		// init() runs here, before any subclass field initializers, so it can rely only on
		// mActivity and mUserBean.
		init();
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}
	
	public BasePresenter(Activity activity, UserBean userBean) {
		this.mActivity = activity;
		this.mUserBean = userBean;
		init();
		Class<AntilazyLoad> c = AntilazyLoad.class;
	}
	
	public abstract void init();

	public abstract void show();
	
	public void dismiss() {
		CommonDialogFactory.getInstance().stopTimer();
	}
}
