/*
 * Base for reporting plugins. eventReport does nothing unless a subclass overrides it.
 */
package com.pritatix.sdk.plug.base;

/**
 * 统计上报插件
 */
public class MonitorPlug extends Plug {

    public void eventReport(String event, String data) {
    }
}
