/*
 * The login result handed to the game as JSON through objToStr, which Gson builds from every
 * field. userId, userName, memo, statusCode and isGuest have setters but no getters, so they are
 * read only through that JSON. Every value is a string, including flags and numbers such as adult,
 * age and isGuest.
 */
package com.pritatix.sdk.bean;

import com.google.gson.Gson;

public class LoginBackBean {

    private String userId;
    private String channelNo;
    private String game;
    private String userName;
    private String status;
    private String memo;
    private String statusCode;
    private String bind;
    private String token;
    private String timestamp;
    private String adult;
    private String age;
    private String registTime;
    private String isGuest;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(String channelNo) {
        this.channelNo = channelNo;
    }

    public String getGame() {
        return game;
    }

    public void setGame(String game) {
        this.game = game;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getBind() {
        return bind;
    }

    public void setBind(String bind) {
        this.bind = bind;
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

    public String getRegistTime() {
        return registTime;
    }

    public void setRegistTime(String registTime) {
        this.registTime = registTime;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    /**
     * Makes a new Gson on each call. Gson's defaults skip null fields, so fields that were never
     * set are left out of the JSON rather than written as null.
     */
    public String objToStr() {
        return new Gson().toJson(this);
    }
}
