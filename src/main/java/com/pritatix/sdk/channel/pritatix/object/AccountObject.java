package com.pritatix.sdk.channel.pritatix.object;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * JavaScript bridge of SdkActivity: hands the page the user info SdkActivity was given.
 */
public class AccountObject {

    private String mUserInfo;

    public AccountObject(Activity activity, String userInfo) {
        mUserInfo = userInfo;
    }

    @JavascriptInterface
    public String getUserInfo() {
        return mUserInfo;
    }
}
