/*
 * Starts a UnionPay payment through UPPayAssistEx and turns the result handed back to the activity
 * into a string. pay passes the order number from PayBean to the SDK in mode "00";
 * onActivityResult then reads the "pay_result" extra and returns "success", a localized cancel or
 * failure message, or null when nothing usable came back.
 */
package com.pritatix.sdk.pay.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.bean.PayBean;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.service.IPayService;
import com.pritatix.sdk.util.ResUtil;
import com.unionpay.UPPayAssistEx;

/**
 * 银联支付.
 *
 */
public class UnionpayService implements IPayService {

    /** 模式值 */
    private static final String PAY_MODE = "00"; // 正式版本

    /** 模式值 */
    private static final String TEST_MODE = "01"; // 测试版本

    public UnionpayService(final Context context) {
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    /**
     * 调起支付功能.
     *
     * @param activity 上下文
     * @param payBean 支付信息
     * @param payCallBack 回调函数
     */
    @Override
    public void pay(final Activity activity, final PayBean payBean, final Callable payCallBack) {

        // The two nulls fill the SDK slots before the order number, and PAY_MODE "00" selects the
        // production mode; the outcome arrives later through onActivityResult, not through
        // payCallBack.
        UPPayAssistEx.startPay(activity, null, null, payBean.getPayNo(), PAY_MODE);
    }

    /**
     * 处理支付结果.
     *
     * @param activity 上下文
     * @param requestCode 请求码
     * @param resultCode  支付结果
     * @param data        支付数据
     * @return 支付结果
     */
    @Override
    public String onActivityResult(final Activity activity, final int requestCode, final int resultCode,
            final Intent data) {
        // A null return means no outcome was delivered, distinct from success, cancel and failure.
        if (data == null) {
            return null;
        }
        Bundle bundle = data.getExtras();
        String payResult = null;
        // If the intent has no extras, payResult stays null and the method returns null, as for
        // missing data.
        if (bundle != null) {
            String result = bundle.getString("pay_result");
            if (result == null) {
                return null;
            }
            // Matching ignores case, so "SUCCESS" also counts; only success yields the fixed
            // literal "success", which lets callers tell it apart from the two localized messages.
            if (result.equalsIgnoreCase("success")) {
                payResult = "success";
            } else if (result.equalsIgnoreCase("cancel")) {
                // 用户自主选择放弃购买
                payResult = ResUtil.getString(activity, "lt_pay_cancel_msg");
            } else {
                // Any other value, such as "fail" or an unexpected string, is reported as a
                // failure.
                payResult = ResUtil.getString(activity, "lt_pay_fail_msg");
                     }

        }
        return payResult;
    }

    /**
     * onDestroy.
     */
    @Override
    public void onDestroy() {

    }
}
