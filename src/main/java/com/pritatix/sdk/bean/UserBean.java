/*
 * An account record used for requests, server replies and saved logins. objToStr turns it into
 * Gson JSON, and PritatixSdkUser.fastRegister converts that JSON back into a Map of request
 * parameters. As a result, every non-null field, device details and captcha answers included, goes
 * to the server under its Java field name. Replies are parsed into this class too, where status
 * "0" means success. phoneModel, os, serial, media and the three geetest fields have setters only,
 * and destroyTip has only a getter.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

public class UserBean {

    private String username;
    /**
     * For saved logins, PritatixSdkUser.login sets this to an encrypted form of the password
     * before saving; doSdkLogin reads it back when the bean has no token.
     */
    private String userpwd;
    private String sid;
    /**
     * A non-empty token makes doSdkLogin check the saved session through checkLogin instead of
     * sending a username and password.
     */
    private String token;
    private String timestamp;
    /**
     * "1" here is what request passes on as the guest flag when the server asks for payment before
     * login.
     */
    private String isFast;
    /**
     * "0" means success and "10019" means pay first; any other value goes to the game as a
     * failure, together with message.
     */
    private String status;
    private String message;
    private String realNameAuth;
    private String adult;
    private String age;
    private String channelNo;
    private String bind;
    private String registTime;
    private String checkStr;
    private String game;
    private String imei;
    private String phoneNum;
    private String phoneModel;
    private String os;
    private String serial;
    private String media;
    private String versionCode;
    private String versionName;
    /**
     * The underscores stay because Gson uses field names as JSON keys.
     */
    private String geetest_challenge;
    private String geetest_seccode;
    private String geetest_validate;
    private String privacyEndDate;
    private String destroyTip;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserpwd() {
        return userpwd;
    }

    public void setUserpwd(String userpwd) {
        this.userpwd = userpwd;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getIsFast() {
        return isFast;
    }

    public void setIsFast(String isFast) {
        this.isFast = isFast;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(String realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public String getAdult() {
        return adult;
    }

    public void setAdult(String adult) {
        this.adult = adult;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
    }

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public String getCheckStr() {
        return checkStr;
    }

    public void setCheckStr(String checkStr) {
        this.checkStr = checkStr;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setMedia(String media) {
        this.media = media;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setGeetest_challenge(String geetest_challenge) {
        this.geetest_challenge = geetest_challenge;
    }

    public void setGeetest_seccode(String geetest_seccode) {
        this.geetest_seccode = geetest_seccode;
    }

    public void setGeetest_validate(String geetest_validate) {
        this.geetest_validate = geetest_validate;
    }

    public String getPrivacyEndDate() {
        return privacyEndDate;
    }

    public void setPrivacyEndDate(String privacyEndDate) {
        this.privacyEndDate = privacyEndDate;
    }

    public String getDestroyTip() {
        return destroyTip;
    }

    /**
     * Default Gson leaves out nulls, so fastRegister sends only the fields that were set.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
