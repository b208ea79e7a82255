/*
 * Collects every reported event as "event|data" in one static list, which all instances share and
 * this class never clears.
 */
package com.pritatix.sdk.plug;

import com.pritatix.sdk.plug.base.MonitorPlug;

import java.util.ArrayList;
import java.util.List;

public class LogMonitor extends MonitorPlug {
    public static final List<String> events = new ArrayList<>();

    @Override
    public void eventReport(String event, String data) {
        events.add(event + "|" + data);
    }
}
