/*
 * Root of all plugins. init is an empty hook that subclasses may override.
 */
package com.pritatix.sdk.plug.base;

import android.app.Activity;

/**
 * 插件基类
 */
public abstract class Plug {

    public void init(Activity activity) {
    }
}
