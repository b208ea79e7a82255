/*
 * A plain holder for status, message, data and type strings. type has a getter but no setter, so
 * only reflection-based mapping, such as a JSON parser, can fill it.
 */
package com.pritatix.sdk.bean;

public class BaseBean {

    private String status;
    private String message;
    private String data;
    private String type;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

}
