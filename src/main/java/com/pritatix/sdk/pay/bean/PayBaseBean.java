/*
 * Holds a payment response's numeric status, message and PayBean data through plain getters and
 * setters, with no validation.
 */
package com.pritatix.sdk.pay.bean;

import com.pritatix.sdk.bean.PayBean;

public class PayBaseBean {

    private int status;
    private String message;
    private PayBean data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PayBean getData() {
        return data;
    }

    public void setData(PayBean data) {
        this.data = data;
    }
}
