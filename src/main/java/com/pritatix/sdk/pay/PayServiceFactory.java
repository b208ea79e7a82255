/*
 * Builds and caches payment service implementations by reflection, behind a lazily created
 * singleton. getPayService turns a channel alias into a class name, creates that class through its
 * Context constructor and caches the instance per alias. getChannelPayService does the same for
 * one fixed channel-pay class and keeps a single instance. Both caches live in the singleton, and
 * neither is synchronized.
 */
package com.pritatix.sdk.pay;

import android.content.Context;

import com.hack.AntilazyLoad;
import com.pritatix.sdk.service.IPayService;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PayServiceFactory {

    private static volatile PayServiceFactory _instance;
    /**
     * Keyed by the alias exactly as passed. A cached service keeps the Context it was first built
     * with.
     */
    private Map<String, IPayService> mPayServiceMap = new HashMap<>();
    private IChannelPayService mChannelPayService;

    public static PayServiceFactory getInstance() {
        if(_instance == null) {
            synchronized (PayServiceFactory.class) {
                if(_instance == null) {
                    _instance = new PayServiceFactory();
                }
            }
        }
        return _instance;
    }

    private PayServiceFactory() {
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    IPayService getPayService(Context context, String type) {
        IPayService service = mPayServiceMap.get(type);
        if(service != null) {
            return service;
        }
        // 按渠道别名拼出实现类名并反射创建
        String capitalizedType = type.substring(0, 1).toUpperCase() + type.substring(1);
        String className = "com.pritatix.sdk.pay." + type.toLowerCase() + "." + capitalizedType + "Service";
        try {
            Class<?> clazz = Class.forName(className);
            Constructor<?> con = clazz.getConstructor(Context.class);
            IPayService payService = (IPayService) con.newInstance(context);
            mPayServiceMap.put(type, payService);
            return payService;
        } catch (Exception e) {
			e.printStackTrace();
        }
        return null;
    }

    IChannelPayService getChannelPayService(Context context) {
        try {
            if(mChannelPayService != null) {
                return mChannelPayService;
            }
            // The instance is stored only after construction succeeds. Any failure returns null
            // and leaves the field unset for a later retry.
            String className = "com.pritatix.sdk.pay.channelpay.ChannelpayService";
            Class<?> clazz = Class.forName(className);
            Constructor<?> con = clazz.getConstructor(Context.class);
            mChannelPayService = (IChannelPayService) con.newInstance(context);
            return mChannelPayService;
        } catch (Exception e) {
            return null;
        }
    }
}
