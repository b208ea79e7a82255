// Plain stand-in for a channel's own billing module (com.pritatix.sdk.pay.channelpay), which a
// channel build supplies and is not served here. A billing stand-in: it always answers unpaid.
package com.pritatix.sdk.pay.channelpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.pritatix.sdk.pay.IChannelPayService;
import com.pritatix.sdk.pay.IPayCallback;

import java.util.Map;

public class ChannelpayService implements IChannelPayService {

    public ChannelpayService(Context context) {
    }

    @Override
    public void pay(Activity activity, String channelPayName, Map<String, Object> payInfo, IPayCallback callback) {
        callback.fail("渠道支付未完成");
    }

    @Override
    public String onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return null;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onDestroy() {
    }
}
