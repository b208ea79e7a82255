// Plain stand-in for the Pangolin ad SDK's TTAdNative (com.bytedance.sdk.openadsdk), which is not
// served. Every slot with a code id gets an ad; the answer comes on the main Looper.
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdNative {

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public void loadRewardVideoAd(final AdSlot adSlot, final RewardVideoAdListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A missing positionId reaches here as the text "null".
            String codeId = adSlot.getCodeId();
            if (TextUtils.isEmpty(codeId) || "null".equals(codeId)) {
                listener.onError(-1, "no code id");
            } else {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd());
            }
        });
    }
}
