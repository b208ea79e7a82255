/*
 * Order data for a payment. payNo has a getter but no setter, while gameName, gameArea and
 * productName have setters but no getters, so those values move only by reflection-based mapping.
 * Money and currency are kept as strings.
 */
package com.pritatix.sdk.bean;

public class PayBean {

    private String pritatixNo;
    private String payNo;
    private String money;
    private String currency;
    private String gameName;
    private String gameArea;
    private String channelNo;
    private String productName;
    /**
     * Primitive booleans, so when nothing sets them, payLogin and jys read as false rather than
     * null.
     */
    private boolean payLogin;
    private boolean jys;

    public String getPritatixNo() {
        return pritatixNo;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
    }

    public String getPayNo() {
        return payNo;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameArea(String gameArea) {
        this.gameArea = gameArea;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public boolean isPayLogin() {
        return payLogin;
    }

    public void setPayLogin(boolean payLogin) {
        this.payLogin = payLogin;
    }

    public boolean isJys() {
        return jys;
    }

    public void setJys(boolean jys) {
        this.jys = jys;
    }
}
