/*
 * Loads a properties asset once into a static Properties object. init must run before lookups, or
 * every key reads as empty.
 */
package com.pritatix.sdk.util;

import android.content.Context;

import java.io.StringReader;
import java.util.Properties;

/**
 * 读取 assets/pritatix_sdk.properties
 */
public class PropertiesUtil {

    public static final String GAME = "game";
    public static final String SDK_VERSION = "sdkVersion";

    private static final String PROPERTIES_FILE = "pritatix_sdk.properties";
    private static Properties mProperties;

    public static synchronized void init(Context context) {
        if (mProperties != null) {
            return;
        }
        Properties properties = new Properties();
        try {
            // If the asset cannot be read or parsed, the empty Properties is still stored. Later
            // init calls then return early, and every key reads as empty.
            properties.load(new StringReader(FileUtil.readFromAssets(context, PROPERTIES_FILE)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        mProperties = properties;
    }

    // 未配置时返回 ""
    public static String getPropertiesValue(String key) {
        if (mProperties == null) {
            return "";
        }
        return mProperties.getProperty(key, "");
    }
}
