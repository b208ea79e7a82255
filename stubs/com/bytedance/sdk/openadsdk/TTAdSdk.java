// Plain stand-in for the Pangolin ad SDK's TTAdSdk (com.bytedance.sdk.openadsdk), which is not
// served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    private static final TTAdManager sAdManager = new TTAdManager();

    // The stand-in serves its one ad without settings.
    public static void init(Context context, TTAdConfig config) {
    }

    public static TTAdManager getAdManager() {
        return sAdManager;
    }
}
