/*
 * Shows a rewarded video ad through TTAdSdk and reports its lifecycle to a Callable. init
 * configures the SDK with the appId from the plug config and creates the ad client. start builds
 * an AdSlot from the request JSON and loads an ad, which is shown as soon as it loads. Load and
 * playback events become AdStatusEnum values that are posted through mHandler and delivered to the
 * callable as the message's int. When no appId is configured the client stays null, and start
 * reports ERROR at once.
 */
package com.pritatix.sdk.plug;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.pritatix.sdk.SdkConfigManager;
import com.pritatix.sdk.callback.Callable;
import com.pritatix.sdk.constant.AdStatusEnum;
import com.pritatix.sdk.plug.base.ToolPlug;
import com.pritatix.sdk.util.ApkUtil;
import com.pritatix.sdk.util.BaseUtil;
import com.pritatix.sdk.util.ConstantUtil;
import com.pritatix.sdk.util.JsonUtil;
import com.pritatix.sdk.util.PreCheck;

import java.util.Map;

//穿山甲
public class Pangolin extends ToolPlug {

    /**
     * Stays null when init found no appId; start checks this before loading.
     */
    private TTAdNative mTTAdNative;
    private AdSlot adSlot;
    /**
     * Activity captured in init; the loaded ad is shown on this one, not on the activity passed to
     * start.
     */
    private Activity activity;

    @Override
    public void init(Activity activity) {
        super.init(activity);
        this.activity = activity;
        Map<String, Object> map = SdkConfigManager.getInstanse().getPlugConfig("pangolinad");
        String appId = String.valueOf(map.get("appId"));
        // On this path TTAdSdk is never initialised and mTTAdNative stays null, which start later
        // turns into an ERROR status.
        if (PreCheck.isAnyBlankOrNull(appId)) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "服务器没有穿山甲配置配置");
            return;
        }
        TTAdSdk.init(activity, new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(false) //不使用TextureView播放视频
                .appName(ApkUtil.getAppName(activity))
                .titleBarTheme(1)  //落地页主题
                .allowShowNotify(true) //允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(true) //锁屏时允许展示广告落地页
                .directDownloadNetworkType(4, 3)  //允许直接下载的网络状态集合
                .supportMultiProcess(false)   //不支持多进程
                .build());

        // 按需申请权限
        TTAdSdk.getAdManager().requestPermissionIfNecessary(activity);

        // Created only after TTAdSdk.init above, so a non-null client means the SDK was
        // configured.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity);
    }

    /**
     * Assigned in start; mHandler drops status messages while it is still null.
     */
    private Callable<Object> callable;

    @Override
    public void start(Activity activity, Callable<Object> callable, String json) {
        super.start(activity, callable, json);
        // The request JSON is read as a plain map and supplies positionId, userId and extInfo.
        Map<String, Object> map = JsonUtil.getInstance().fromJson(json, Map.class);
        this.callable = callable;
        Object uid = map.get("userId");
        Object extInfo = map.get("extInfo");
        // Missing values default to empty strings so that String.valueOf below does not send the
        // text "null" as the user id or media extra.
        if (uid == null) {
            uid = "";
        }
        if (extInfo == null) {
            extInfo = "";
        }
        // Example: {"positionId":"123","userId":7} gives code id "123", user id "7" and an empty
        // media extra.
        adSlot = new AdSlot.Builder()
                .setCodeId(String.valueOf(map.get("positionId")))
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(1)
                .setUserID(String.valueOf(uid))//用户id
                .setMediaExtra(String.valueOf(extInfo)) //附加参数
                .setOrientation(2)//期望视频的播放方向
                .build();
        // init stopped without an ad client (no appId): report the ad as failed
        if (mTTAdNative == null) {
            mHandler.sendEmptyMessage(AdStatusEnum.ERROR.getValue());
            return;
        }
        // The load result arrives asynchronously in rewardVideoAdListener, which either reports
        // ERROR or shows the ad.
        mTTAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
    }

    private TTAdNative.RewardVideoAdListener rewardVideoAdListener = new TTAdNative.RewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            BaseUtil.logDebugMsg(ConstantUtil.TAG, "穿山甲广告加载失败：" + message);
            mHandler.sendEmptyMessage(AdStatusEnum.ERROR.getValue());
        }

        //视频资源缓存完成
        @Override
        public void onRewardVideoCached() {
            Log.e("", "");
        }

        //视频广告加载完成后直接展示
        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            Log.e("", "");
            // The interaction listener is attached before showRewardVideoAd so that every playback
            // event from this ad reaches mHandler.
            ad.setRewardAdInteractionListener(rewardAdInteractionListener);
            ad.showRewardVideoAd(activity);
        }
    };

    //视频广告的交互监听，状态通过mHandler回调
    private TTRewardVideoAd.RewardAdInteractionListener rewardAdInteractionListener = new TTRewardVideoAd.RewardAdInteractionListener() {
        @Override
        public void onAdShow() {
            mHandler.sendEmptyMessage(AdStatusEnum.SHOW.getValue());
        }

        @Override
        public void onAdVideoBarClick() {
            mHandler.sendEmptyMessage(AdStatusEnum.CLICK.getValue());
        }

        @Override
        public void onAdClose() {
            Log.e("", "");
            mHandler.sendEmptyMessage(AdStatusEnum.CLOSE.getValue());
        }

        @Override
        public void onVideoComplete() {
            mHandler.sendEmptyMessage(AdStatusEnum.COMPLETE.getValue());
        }

        @Override
        public void onVideoError() {
            mHandler.sendEmptyMessage(AdStatusEnum.ERROR.getValue());
        }

        @Override
        //奖励验证，不做处理
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }

        @Override
        //跳过视频按错误处理
        public void onSkippedVideo() {
            mHandler.sendEmptyMessage(AdStatusEnum.ERROR.getValue());
        }
    };


    /**
     * The no-argument Handler binds to the looper of the thread that constructs this plug, so
     * callable.call runs on that thread, in the order the events were posted.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // msg.what carries AdStatusEnum.getValue(), so the callable receives that int, for
            // example the value of SHOW when the ad appears.
            if (callable != null)
                callable.call(msg.what);
        }
    };
}
