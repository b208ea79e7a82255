/*
 * Runs a Geetest captcha as a plug. init reads the captcha endpoint from the plug config and
 * builds a GT3GeetestUtils with a listener, and start then opens the custom flow. When the user
 * presses the verify button, the listener launches RequestAPI1, which fetches the challenge JSON
 * off the main thread and hands it back to the SDK so the flow can continue. The outcome reaches
 * the Callable given to start as "FAIL", "CANCEL" or the dialog result string. init must run
 * before start, and start must run before any outcome callback, because those callbacks read
 * mCallable.
 */
package com.pritatix.sdk.plug;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.geetest.sdk.GT3ConfigBean;
import com.geetest.sdk.GT3ErrorBean;
import com.geetest.sdk.GT3GeetestUtils;
import com.geetest.sdk.GT3Listener;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.HttpUtil;
import com.pritatix.sdk.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class Geetest extends ToolPlug implements PlugManager.IActivityActionListener {

    // 获取验证参数的api
    private String captcha_api;
    // 二次验证api
    private String validate_api;

    //验证码管理类
    private GT3GeetestUtils gt3GeetestUtils;
    // 配置bean
    private GT3ConfigBean gt3ConfigBean;

    private Activity mActivity;
    /**
     * Set by start and read by the listener callbacks that report an outcome (onDialogResult,
     * onFailed, onClosed), so it must be assigned before the flow can produce any of them.
     */
    private Callable mCallable;

    public Geetest() {
        super();
    }

    @Override
    public void init(Activity activity) {
        Map<String,Object> map = SdkConfigManager.getInstanse().getPlugConfig("geetest");
        // String.valueOf turns a missing key into the text "null", so the check below compares
        // against that string as well as against empty.
        captcha_api = String.valueOf(map.get("captchaURL"));
        if (StringUtil.isEmpty(captcha_api) || "null".equals(captcha_api)) {
            // Fallback endpoint used when the plug config gives no captcha URL.
            captcha_api = "https://captcha.company.example/captcha/getGeetest.do";
        }
        // The second-verification URL follows the same pattern: a missing key becomes "null" and
        // is replaced by the default below.
        validate_api = String.valueOf(map.get("validateURL"));
        if (StringUtil.isEmpty(validate_api) || "null".equals(validate_api)) {
            validate_api = "https://captcha.company.example/captcha/verifyGeetest.do";
        }

        // 第一步：实例化验证码管理
        gt3GeetestUtils = new GT3GeetestUtils(activity);
        // 配置bean
        gt3ConfigBean = new GT3ConfigBean();
        // 设置验证模式
        gt3ConfigBean.setPattern(1);
        // 点击灰色区域不消失
        gt3ConfigBean.setCanceledOnTouchOutside(false);
        // 关闭debug日志
        gt3ConfigBean.setDebug(false);
        //系统语言配置
        gt3ConfigBean.setLang(null);
        // 设置网络请求超时
        gt3ConfigBean.setTimeout(10000);
        // 设置webview加载超时
        gt3ConfigBean.setWebviewTimeout(10000);
        // 设置回调监听
        gt3ConfigBean.setListener(new GT3Listener() {

            /**
             * 验证结果
             * @param dialogResult 结果result
             */
            @Override
            public void onDialogResult(String dialogResult) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onDialogResult-->" + dialogResult);
                // An empty result is reported as "FAIL", so the caller only ever gets "FAIL",
                // "CANCEL" or a non-empty result string. The dialog shows the same outcome.
                if(TextUtils.isEmpty(dialogResult)){
                    gt3GeetestUtils.showFailedDialog();
                    mCallable.call("FAIL");
                }else {
                    gt3GeetestUtils.showSuccessDialog();
                    mCallable.call(dialogResult);
                }
            }

            /**
             * 验证成功回调
             * @param s 成功携带数据
             */
            @Override
            public void onSuccess(String s) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onSuccess-->" + s);
            }

            /**
             * 验证失败回调
             * @param gt3ErrorBean 错误信息
             */
            @Override
            public void onFailed(GT3ErrorBean gt3ErrorBean) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onFailed-->" + gt3ErrorBean.toString());
                // Every SDK-reported error reaches the caller only as "FAIL"; the error details go
                // to the debug log and nowhere else.
                mCallable.call("FAIL");
            }

            /**
             * 验证码被关闭回调
             * @param i
             */
            @Override
            public void onClosed(int i) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onClosed-->" + i);
                // Closing the captcha dialog is reported to the caller as "CANCEL", whatever close
                // code i carries.
                mCallable.call("CANCEL");
            }

            /**
             * 验证统计信息回调
             * @param s
             */
            @Override
            public void onStatistics(String s) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onStatistics-->" + s);
            }

            /**
             * 调用api1结果回调
             * @param s
             */
            @Override
            public void onApi1Result(String s) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onApi1Result-->" + s);

            }

            /**
             * 调用api2结果回调
             * @param s
             */
            @Override
            public void onApi2Result(String s) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onApi2Result-->" + s);
            }

            /**
             * 验证码加载完成回调
             * @param s
             */
            @Override
            public void onDialogReady(String s) {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onDialogReady-->" + s);
            }

            /**
             * 验证按钮被点击回调
             */
            @Override
            public void onButtonClick() {
                BaseUtil.logDebugMsg(ConstantUtil.TAG, "GT3BaseListener-->onButtonClick-->");
                // Each button press starts a new RequestAPI1, and the SDK flow pauses until that
                // task's onPostExecute supplies the challenge JSON.
                new RequestAPI1().execute();
            }
        });

        // 第二步：设置带有监听的验证管理类的配置bean
        gt3GeetestUtils.init(gt3ConfigBean);
        BaseUtil.logDebugMsg(ConstantUtil.TAG, "geetest初始化完成");
    }

    @Override
    public void start(Activity activity, Callable callable, String json) {
        mActivity = activity;
        mCallable = callable;
        // gt3GeetestUtils is created in init, so calling start before init throws a
        // NullPointerException here; the callback is stored first so the listener can already
        // reach it.
        gt3GeetestUtils.startCustomFlow();
    }

    @Override
    public void close() {
        // The null check lets close run safely even when init never ran.
        if (gt3GeetestUtils != null) {
            // 取消弹出框
            gt3GeetestUtils.destory();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "gt3DialogOnClose-->close");
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onDestroy() {
        // Destroying the host activity releases the captcha in the same way close does.
        if (gt3GeetestUtils != null) {
            // 取消弹出框
            gt3GeetestUtils.destory();
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "gt3DialogOnClose-->onDestroy");
        }
    }

    @Override
    public boolean onNewIntent(Intent intent) {
        // This plug takes no action on new intents and always returns false.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * 请求api1，获取验证所需的数据
     */
    class RequestAPI1 extends AsyncTask<Void, Void, JSONObject> {
        @Override
        protected JSONObject doInBackground(Void... params) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "RequestAPI1-->doInBackground: ");
            // Runs on the AsyncTask background thread, so the blocking GET stays off the UI
            // thread; the second argument is 30 * 1000 = 30000.
            String json_str = HttpUtil.httpGet(captcha_api, 30 * 1000);
            JSONObject rs_json = null;
            try {
                // A response that is not valid JSON, or a null json_str, makes the constructor
                // throw; the catch below then leaves the task's result null.
                rs_json = new JSONObject(json_str);
            } catch (Exception e) {
                e.printStackTrace();
                rs_json = null;
            }
            return rs_json;
        }

        @Override
        protected void onPostExecute(JSONObject api1Json) {
            // onPostExecute runs on the main thread. The config must receive api1Json, which may
            // be null after a failed request, before getGeetest resumes the flow, so these two
            // steps keep this order.
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "RequestAPI1-->onPostExecute: " + api1Json);
            // 设置api1 json数据(必填)
            gt3ConfigBean.setApi1Json(api1Json);
            // 继续验证
            gt3GeetestUtils.getGeetest();
        }
    }
}
