/*
 * Bundles one payment channel with the name of its icon resource and two flags, whether the entry
 * is checked and whether it is recommended. All four are set in the constructor and each has a
 * setter; nothing ties iconId to the channel, so callers must pass a matching pair such as ALIPAY
 * with ResId.mipmap.lt_icon_alipay.
 */
package com.pritatix.sdk.pay.constant;

import com.hack.AntilazyLoad;

/**
 * 支付渠道资源文件.
 *
 */
public class TypeResBean {

    private PayChannelEnum payChannel;

    /**
     * A resource name string, in the style of ResId.mipmap, not an int resource ID.
     */
    private String iconId;

    private boolean isChecked;

    private boolean isRecommend;

    public TypeResBean(PayChannelEnum payChannel, String iconId, boolean isChecked, boolean isRecommend) {
        this.payChannel = payChannel;
        this.iconId = iconId;
        this.isChecked = isChecked;
        this.isRecommend = isRecommend;
        Class<AntilazyLoad> c = AntilazyLoad.class;
    }

    public PayChannelEnum getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(PayChannelEnum payChannel) {
        this.payChannel = payChannel;
    }

    public String getIconId() {
        return iconId;
    }

    public void setIconId(String iconId) {
        this.iconId = iconId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isRecommend() {
        return isRecommend;
    }

    public void setRecommend(boolean recommend) {
        isRecommend = recommend;
    }
}
