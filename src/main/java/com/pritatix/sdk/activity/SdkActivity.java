/*
 * Hosts one WebView that loads the "url" extra with JavaScript enabled, optionally fixing the
 * screen orientation and exposing a Java object to the page. The object is built by reflection
 * from the class named in "objectName", through a constructor that takes this activity and the
 * "userInfo" extra. BaseService.openSDKActivity fills these extras.
 */
package com.pritatix.sdk.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.ResUtil;

/**
 * Shows the page in extra "url". Extra "objectName" names a class (Activity, String userInfo) that
 * the page reaches as "AccountObject".
 */
public class SdkActivity extends Activity {

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // "1" 竖屏, "0" 横屏
        String orientation = intent.getStringExtra("screenOrientation");
        // Without this extra the orientation is left as it is; any value other than "1" gives
        // landscape.
        if (orientation != null) {
            setRequestedOrientation("1".equals(orientation)
                    ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // Layout and view ids are resolved by name at runtime, so the layout must contain a view
        // whose id name is "webview".
        setContentView(ResUtil.getResId(this, "layout", "lt_custom_webview"));

        WebView webView = findViewById(ResUtil.getResId(this, "id", "webview"));
        webView.getSettings().setJavaScriptEnabled(true);
        // 页面内跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        String objectName = intent.getStringExtra("objectName");
        if (!TextUtils.isEmpty(objectName)) {
            try {
                // getConstructor finds only a public (Activity, String) constructor. A missing
                // class or constructor is logged, and the page still loads without the interface.
                Object object = Class.forName(objectName).getConstructor(Activity.class, String.class)
                        .newInstance(this, intent.getStringExtra("userInfo"));
                webView.addJavascriptInterface(object, "AccountObject");
            } catch (Exception e) {
                BaseUtil.logErrorMsg(ConstantUtil.TAG, "create " + objectName + " fail: " + e);
            }
        }
        webView.loadUrl(intent.getStringExtra("url"));
    }
}
