/*
 * Lists the payment channels, each pairing an integer channel value with the alias sent to the
 * server and a display description. Channel values do not follow declaration order (UNION is 1 but
 * listed third) and skip 4 and 5, so ordinal() and getChannel() differ and lookups should go by
 * channel or alias.
 */
package com.pritatix.sdk.pay.constant;

import com.hack.AntilazyLoad;

/**
 * 支付渠道
 */
public enum PayChannelEnum {
    ALIPAY(2, "alipay", "支付宝"),
    WECHAT(3, "wechatpay", "微信"),
    UNION(1, "unionpay", "银联"),
	ALIPAY_QR(6,"alipayqr","支付宝扫码"),
	WECHAT_QR(7,"wechatpayqr","微信扫码"),
	GOOGLE(8,"channelpay","Google play"),
    HUABEI(9,"huabei","花呗");


    /**
     * 渠道值.
     */
    int channel;

    /**
     * 与服务器交互的别名.
     */
    String alias;

    /**
     * 说明.
     */
    String desc;

    /**
     * constructor.
     * @param channel 渠道
     * @param alias 别名
     * @param desc 说明
     */
    PayChannelEnum(final int channel, final String alias, final String desc) {
        this.channel = channel;
        this.alias = alias;
        this.desc = desc;
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    /**
     * get the channel.
     */
    public int getChannel() {
        return channel;
    }

    /**
     * Enum constants are shared single instances, so calling any setter here changes that constant
     * for every caller in the process.
     */
    public void setChannel(int channel) {
        this.channel = channel;
    }

    /**
     * get the desc.
     */
    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * get the alias.
     */
    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
