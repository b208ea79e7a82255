/*
 * The base for channel services. initSDK stores the activity and the game callback, and reads the
 * game name from the config and the channel number from the properties, so it must run after both
 * are loaded. Subclasses implement the account, payment and report operations. Shared helpers open
 * SdkActivity for web pages and report events to a named plug. Lifecycle calls go to each activity
 * action listener held by PlugManager; onRestart does nothing.
 */
package com.pritatix.sdk.channel.base;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.activity.SdkActivity;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.plug.PlugManager;
import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.Plug;
import com.pritatix.sdk.util.PropertiesUtil;

/**
 * 渠道服务基类
 */
public abstract class BaseService {
    protected Activity mActivity;
    protected IPritaTixCallback mIPritaTixCallback;
    protected String mGame;
    protected String mChannelNo;
    protected boolean isServiceInit;

    public void initSDK(Activity activity, IPritaTixCallback callback) {
        mActivity = activity;
        mIPritaTixCallback = callback;
        // mGame and mChannelNo are copies taken once at init, so a later config reload does not
        // change them here.
        mGame = SdkConfigManager.getInstanse().getGame();
        mChannelNo = PropertiesUtil.getPropertiesValue("channelNo");
    }

    public abstract void login(IPritaTixCallback callback);

    public abstract boolean logout(IPritaTixCallback callback);

    public abstract void pay(String payInfo, IPritaTixCallback callback);

    public abstract boolean quit(IPritaTixCallback callback);

    public abstract void fastRegister(IPritaTixCallback callback);

    public abstract void switchAccount(IPritaTixCallback callback);

    public abstract void accountCenter(IPritaTixCallback callback);

    public abstract void helper(String roleName, String roleId, String serverId, IPritaTixCallback callback);

    public abstract void activate(IPritaTixCallback callback);

    public abstract void protocol(IPritaTixCallback callback);

    public abstract void createRoleReport(String data, IPritaTixCallback callback);

    public abstract void levelUpReport(String data, IPritaTixCallback callback);

    public abstract void loginNotify(String result);

    public abstract void showHelpPage();

    public abstract void getChannelExtInfo(String appId, String type, Callable<String> callable);

    /**
     * 打开SDK网页，objectName 为页面使用的 JS 对象类名
     */
    protected void openSDKActivity(String objectName, String url, String param, String screenOrientation) {
        // Needs mActivity, so initSDK must have run first. param becomes the "userInfo" extra,
        // which SdkActivity passes to the JS object's constructor.
        Intent intent = new Intent(mActivity, SdkActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("objectName", objectName);
        intent.putExtra("userInfo", param);
        intent.putExtra("screenOrientation", screenOrientation);
        // Uses request code 0. If the game forwards its onActivityResult to PritatixSDK, the
        // result reaches onActivityResult below and then the listeners.
        mActivity.startActivityForResult(intent, 0);
    }

    // 插件存在且为统计插件时上报
    protected void eventReport(String plug, String event, String data) {
        // Only an instanceof check is made, and that check is also false for null, so an unknown
        // name needs no separate test.
        Plug plugIn = PlugManager.getInstance().getPlug(plug);
        if (plugIn instanceof MonitorPlug) {
            ((MonitorPlug) plugIn).eventReport(event, data);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each listener gets the same arguments, in the collection's order; the other lifecycle
        // methods follow the same pattern.
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onStart() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onStart();
        }
    }

    public void onStop() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onStop();
        }
    }

    public void onResume() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onResume();
        }
    }

    public void onPause() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onPause();
        }
    }

    public void onDestroy() {
        for (PlugManager.IActivityActionListener listener : PlugManager.getInstance().getActivityActionListeners()) {
            listener.onDestroy();
        }
    }

    // 插件无对应回调
    public void onRestart() {
    }
}
