/*
 * Each constant's value is the same text as its name, and ResUtil-style lookups use it to find the
 * string resource.
 */
package com.pritatix.sdk.constant;

/**
 * 公共资源名，运行时按名称查找
 */
public final class ResId {

    public static final class string {
        public static final String lt_network_abnormal_msg = "lt_network_abnormal_msg";
        public static final String lt_data_format_msg = "lt_data_format_msg";
    }
}
