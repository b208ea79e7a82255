/*
 * The payment result handed to the game as JSON through objToStr. resultMsg can be set but has no
 * getter, so it reaches readers only through that JSON.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

public class PayBackBean {

    private String status;
    private String pritatixNo;
    private String money;
    private String currency;
    private String resultMsg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPritatixNo() {
        return pritatixNo;
    }

    public void setPritatixNo(String pritatixNo) {
        this.pritatixNo = pritatixNo;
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

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Default Gson leaves out null fields, and money and currency stay strings, so the JSON
     * carries them exactly as they were set.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
