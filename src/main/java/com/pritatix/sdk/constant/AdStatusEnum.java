/*
 * Maps each ad status to the fixed integer code that getValue returns.
 */
package com.pritatix.sdk.constant;

/**
 * 广告状态
 */
public enum AdStatusEnum {
    SHOW(1), CLICK(2), CLOSE(3), COMPLETE(4), ERROR(5);

    private final int value;

    AdStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
