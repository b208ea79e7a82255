/*
 * An immutable pair of a success flag and a message, both fixed in the constructor.
 */
package com.pritatix.sdk.bean;

/**
 * 支付渠道返回的结果
 */
public class ChannelPayResult {

    private boolean success;
    private String message;

    public ChannelPayResult(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
