/*
 * Loads optional plugins by reflection from the com.pritatix.sdk.plug package plus a name and
 * caches one instance per name in mPlugs. getPlug substitutes an empty ToolPlug when the class is
 * missing or cannot be built, so it never returns null. getToolPlug also runs init once per name.
 * getMonitorPlugs scans the fixed PLUG_NAMES list for present MonitorPlug subclasses, and register
 * sends each of them a "register" event with the given JSON. getActivityActionListeners sees only
 * plugins already created through getPlug.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;

import com.pritatix.sdk.plug.base.MonitorPlug;
import com.pritatix.sdk.plug.base.Plug;
import com.pritatix.sdk.plug.base.ToolPlug;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 插件管理，插件类为 com.pritatix.sdk.plug.<名称>，接入即在类路径上
 */
public class PlugManager {

    private static final String PLUG_PACKAGE = "com.pritatix.sdk.plug.";
    private static final String[] PLUG_NAMES = {"Geetest", "Pangolin", "Qiyukf", "Aihelp", "Kochava", "LogMonitor"};
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile PlugManager _instance;
    private Map<String, Plug> mPlugs = new HashMap<>();
    /**
     * Names whose init has already run. Set.add returns true only on the first request for a name.
     */
    private Set<String> mInitedPlugs = new HashSet<>();

    public interface IActivityActionListener {
        void onStart();

        void onStop();

        void onResume();

        void onPause();

        void onDestroy();

        boolean onNewIntent(Intent intent);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public static PlugManager getInstance() {
        if (_instance == null) {
            synchronized (PlugManager.class) {
                if (_instance == null) {
                    _instance = new PlugManager();
                }
            }
        }
        return _instance;
    }

    private PlugManager() {
    }

    private Class<?> findPlug(String name) {
        try {
            return Class.forName(PLUG_PACKAGE + name);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public boolean isPlugSupport(String name) {
        return findPlug(name) != null;
    }

    /**
     * 未接入的插件返回空实现，不为 null
     */
    public synchronized Plug getPlug(String name) {
        Plug plug = mPlugs.get(name);
        if (plug == null) {
            try {
                // Needs an accessible no-argument constructor. Any failure, including a
                // ClassCastException for a class that is not a Plug, falls back to an empty
                // ToolPlug. That fallback is cached too, so later lookups do not retry loading.
                plug = (Plug) Class.forName(PLUG_PACKAGE + name).getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                plug = new ToolPlug();
            }
            mPlugs.put(name, plug);
        }
        return plug;
    }

    // 首次获取时初始化
    public synchronized ToolPlug getToolPlug(String name, Activity activity) {
        // The cast throws ClassCastException when the cached plugin for this name is a Plug but
        // not a ToolPlug, for example a MonitorPlug.
        ToolPlug plug = (ToolPlug) getPlug(name);
        if (mInitedPlugs.add(name)) {
            plug.init(activity);
        }
        return plug;
    }

    public Map<String, MonitorPlug> getMonitorPlugs() {
        Map<String, MonitorPlug> map = new HashMap<>();
        for (String name : PLUG_NAMES) {
            Class<?> clazz = findPlug(name);
            // Checking the class first avoids caching a ToolPlug fallback for absent plugins. The
            // instanceof check still skips a name whose construction failed and left the fallback
            // in the cache.
            if (clazz != null && MonitorPlug.class.isAssignableFrom(clazz)) {
                Plug plug = getPlug(name);
                if (plug instanceof MonitorPlug) {
                    map.put(name, (MonitorPlug) plug);
                }
            }
        }
        return map;
    }

    public void register(String json) {
        for (MonitorPlug plug : getMonitorPlugs().values()) {
            plug.eventReport("register", json);
        }
    }

    /**
     * Synchronized because it iterates mPlugs, which getPlug may modify at the same time.
     */
    public synchronized List<IActivityActionListener> getActivityActionListeners() {
        List<IActivityActionListener> list = new ArrayList<>();
        for (Plug plug : mPlugs.values()) {
            if (plug instanceof IActivityActionListener) {
                list.add((IActivityActionListener) plug);
            }
        }
        return list;
    }
}
