/*
 * A lazily created singleton that forwards each game call to a single PritatixService, built from
 * the config manager singleton and a new CallBackService. initSDK must come first. It records the
 * files directory in a static map read through getEnv, loads properties, loads the config (which
 * notifies observers), and only then initialises the service. Every other method, lifecycle hooks
 * included, passes its arguments straight through and returns the service's result where there is
 * one.
 */
package com.pritatix.sdk;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.callback.CallBackService;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.callback.IPritaTixCallback;
import com.pritatix.sdk.channel.PritatixService;
import com.pritatix.sdk.util.PropertiesUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK入口，游戏的调用都转给渠道服务
 */
public class PritatixSDK {

    /**
     * volatile, so the double-checked lock in getInstance hands other threads a fully constructed
     * instance.
     */
    private static volatile PritatixSDK mInstance;
    /**
     * Static and unsynchronised; the only put into this private map is in initSDK.
     */
    private static final Map<String, String> mEnv = new HashMap<>();
    private PritatixService mService;

    private PritatixSDK() {
        // Built together with the instance, before any config exists. Because the config manager
        // is a singleton, the service later sees whatever initSDK loads into it.
        mService = new PritatixService(SdkConfigManager.getInstanse(), new CallBackService());
    }

    public static PritatixSDK getInstance() {
        if (mInstance == null) {
            synchronized (PritatixSDK.class) {
                if (mInstance == null) {
                    mInstance = new PritatixSDK();
                }
            }
        }
        return mInstance;
    }

    /**
     * 运行环境，如 "FilesDir"（应用文件目录），initSDK 时设置
     */
    public static String getEnv(String key) {
        // Gives null for unknown keys, and for every key until initSDK has run.
        return mEnv.get(key);
    }

    public void initSDK(Activity activity, IPritaTixCallback callback) {
        mEnv.put("FilesDir", activity.getFilesDir().getAbsolutePath());
        PropertiesUtil.init(activity);
        // 配置加载完成后通知渠道服务初始化
        SdkConfigManager.getInstanse().init(activity);
        // Runs last because BaseService.initSDK reads the game name from the config and the
        // channel number from the properties, so both must already be loaded.
        mService.initSDK(activity, callback);
    }

    public void login(IPritaTixCallback callback) {
        mService.login(callback);
    }

    /**
     * Returns the service's boolean unchanged; quit below does the same.
     */
    public boolean logout(IPritaTixCallback callback) {
        return mService.logout(callback);
    }

    public void pay(String payInfo, IPritaTixCallback callback) {
        mService.pay(payInfo, callback);
    }

    public boolean quit(IPritaTixCallback callback) {
        return mService.quit(callback);
    }

    public void fastRegister(IPritaTixCallback callback) {
        mService.fastRegister(callback);
    }

    public void switchAccount(IPritaTixCallback callback) {
        mService.switchAccount(callback);
    }

    public void accountCenter(IPritaTixCallback callback) {
        mService.accountCenter(callback);
    }

    public void helper(String roleName, String roleId, String serverId, IPritaTixCallback callback) {
        mService.helper(roleName, roleId, serverId, callback);
    }

    public void activate(IPritaTixCallback callback) {
        mService.activate(callback);
    }

    public void protocol(IPritaTixCallback callback) {
        mService.protocol(callback);
    }

    public void createRoleReport(String data, IPritaTixCallback callback) {
        mService.createRoleReport(data, callback);
    }

    public void levelUpReport(String data, IPritaTixCallback callback) {
        mService.levelUpReport(data, callback);
    }

    public void loginNotify(String result) {
        mService.loginNotify(result);
    }

    public void showHelpPage() {
        mService.showHelpPage();
    }

    public void getChannelExtInfo(String appId, String type, Callable<String> callable) {
        mService.getChannelExtInfo(appId, type, callable);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mService.onActivityResult(requestCode, resultCode, data);
    }

    public void onStart() {
        mService.onStart();
    }

    public void onStop() {
        mService.onStop();
    }

    public void onResume() {
        mService.onResume();
    }

    public void onPause() {
        mService.onPause();
    }

    public void onDestroy() {
        mService.onDestroy();
    }

    public void onRestart() {
        mService.onRestart();
    }
}
