/*
 * Empty feature-plugin base. PlugManager returns it directly when a named plugin cannot be loaded.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

import com.pritatix.sdk.callback.Callable;

/**
 * 功能插件（验证码、广告、客服等）
 */
public class ToolPlug extends Plug {

    public void start(Activity activity, Callable<Object> callable, String json) {
    }

    public void close() {
    }
}
