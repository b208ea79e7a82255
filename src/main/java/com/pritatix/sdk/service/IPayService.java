/*
 * A single payment method. pay takes the order as a PayBean and reports through a Callable, and
 * onActivityResult returns a result string.
 */
package com.pritatix.sdk.service;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;

/**
 * 支付方式（银联等）的实现接口
 */
public interface IPayService {
    void pay(Activity activity, PayBean payBean, Callable payCallBack);

    String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onDestroy();
}
