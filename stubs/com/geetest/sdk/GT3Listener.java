// Plain stand-in for the Geetest captcha SDK's GT3Listener (com.geetest.sdk), which is not served:
// the callbacks the SDK's Geetest plug handles.
package com.geetest.sdk;

public interface GT3Listener {
    void onDialogResult(String result);

    void onSuccess(String result);

    void onFailed(GT3ErrorBean errorBean);

    void onClosed(int num);

    void onStatistics(String result);

    void onApi1Result(String result);

    void onApi2Result(String result);

    void onDialogReady(String duration);

    void onButtonClick();
}
