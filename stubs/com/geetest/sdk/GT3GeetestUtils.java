// Plain stand-in for the Geetest captcha SDK's GT3GeetestUtils (com.geetest.sdk), which is not
// served. No dialog is shown: startCustomFlow acts as the user's click on the verify button, and
// getGeetest answers with a result made from the api1 JSON on the config bean.
package com.geetest.sdk;

import android.content.Context;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class GT3GeetestUtils {
    private GT3ConfigBean mConfig;

    public GT3GeetestUtils(Context context) {
    }

    public void init(GT3ConfigBean config) {
        mConfig = config;
    }

    public void startCustomFlow() {
        mConfig.getListener().onButtonClick();
    }

    public void getGeetest() {
        GT3Listener listener = mConfig.getListener();
        JSONObject api1 = mConfig.getApi1Json();
        if (api1 == null) {
            listener.onFailed(new GT3ErrorBean("-1", "api1 json is null"));
            return;
        }
        try {
            String challenge = api1.optString("challenge");
            String validate = md5Hex(challenge);
            JSONObject result = new JSONObject();
            result.put("geetest_challenge", challenge);
            result.put("geetest_validate", validate);
            result.put("geetest_seccode", validate + "|jordan");
            listener.onDialogResult(result.toString());
        } catch (Exception e) {
            listener.onFailed(new GT3ErrorBean("-2", e.toString()));
        }
    }

    // No dialog is shown, so there is nothing to show or close.
    public void showSuccessDialog() {
    }

    public void showFailedDialog() {
    }

    public void destory() {
    }

    private static String md5Hex(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest)
            sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
