/*
 * Holds the SDK configuration that Gson parses from a JSON file in assets into a private Config,
 * and answers lookups over it. init replaces the current Config only when parsing yields an
 * object. It then adds default pay API paths and notifies Observable observers, so observers are
 * notified after every init, even when the file is missing or malformed. Channel and plug lookups
 * return an empty map rather than null.
 */
package com.pritatix.sdk;

import android.content.Context;

import com.google.gson.Gson;
import com.pritatix.sdk.pay.constant.PayConstant;
import com.pritatix.sdk.util.FileUtil;
import com.pritatix.sdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;

/**
 * SDK配置（assets/pritatix_config.json），加载完成后通知观察者
 */
public class SdkConfigManager extends Observable {

    private static final String CONFIG_FILE = "pritatix_config.json";
    private static volatile SdkConfigManager mInstance;
    /**
     * Starts as an empty Config, so lookups work before init; game and the URL fields stay null
     * until a file supplies them.
     */
    private Config mConfig = new Config();

    // 配置文件结构，渠道与插件配置的值保持 JSON 原类型
    private static class Config {
        String game;
        String accountUrl;
        String payUrl;
        Map<String, String> urlApi = new HashMap<>();
        Map<String, Map<String, Object>> channel = new HashMap<>();
        Map<String, Map<String, Object>> plug = new HashMap<>();
        Map<String, String> resValue = new HashMap<>();
    }

    private SdkConfigManager() {
    }

    public static SdkConfigManager getInstanse() {
        if (mInstance == null) {
            synchronized (SdkConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new SdkConfigManager();
                }
            }
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            // Any exception from reading or parsing is printed, and the earlier Config is kept.
            Config config = new Gson().fromJson(FileUtil.readFromAssets(context, CONFIG_FILE), Config.class);
            // Gson gives null for empty content, which also keeps the current Config.
            if (config != null) {
                mConfig = config;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 支付接口路径见 PayConstant
        mConfig.urlApi.putIfAbsent(PayConstant.PAY_ORDER_API, PayConstant.PRITATIX_PAY_ORDER);
        mConfig.urlApi.putIfAbsent(PayConstant.PAY_LOGIN_API, PayConstant.PRITATIX_PAY_LOGIN);
        // notifyObservers does nothing unless setChanged was called first.
        setChanged();
        notifyObservers();
    }

    public String getGame() {
        return mConfig.game;
    }

    public String getAccountUrl() {
        return mConfig.accountUrl;
    }

    public String getPayUrl() {
        return mConfig.payUrl;
    }

    public Map<String, Object> getChannelConfig(String name) {
        Map<String, Object> map = mConfig.channel.get(name);
        // Unknown names get a fresh empty map on each call, so anything written to it is not kept.
        return map != null ? map : new HashMap<String, Object>();
    }

    public Map<String, Object> getPlugConfig(String name) {
        Map<String, Object> map = mConfig.plug.get(name);
        return map != null ? map : new HashMap<String, Object>();
    }

    // 未配置时返回 null
    public String getUrlApi(String name) {
        return mConfig.urlApi.get(name);
    }

    public void setUrlApi(String name, String path) {
        // Overrides a path from the file or from the pay defaults, until a later init loads a new
        // Config.
        mConfig.urlApi.put(name, path);
    }

    // 优先取配置中的文字，否则取字符串资源
    public String getResValue(Context context, String name) {
        // A configured value wins even when it is an empty string, since only null falls back to
        // the string resource.
        String value = mConfig.resValue.get(name);
        return value != null ? value : ResUtil.getString(context, name);
    }
}
