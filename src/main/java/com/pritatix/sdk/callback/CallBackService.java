/*
 * Reports each result to every MonitorPlug held by PlugManager, as an event named register, login,
 * logout or pay, with the result string as the data.
 */
package com.pritatix.sdk.callback;

import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;

/**
 * 把注册、登录、登出、支付结果上报给统计插件
 */
public class CallBackService {

    public void registerCallBack(String result, IPritaTixCallback callback) {
        report("register", result);
    }

    public void loginCallBack(String result, IPritaTixCallback callback) {
        report("login", result);
    }

    public void logoutCallBack(String result, IPritaTixCallback callback) {
        report("logout", result);
    }

    public void payCallBack(String result, IPritaTixCallback callback) {
        report("pay", result);
    }

    /**
     * Plugs are called in the map's iteration order; if there are no monitor plugs, nothing is
     * reported.
     */
    private void report(String event, String data) {
        for (MonitorPlug plug : PlugManager.getInstance().getMonitorPlugs().values()) {
            plug.eventReport(event, data);
        }
    }
}
