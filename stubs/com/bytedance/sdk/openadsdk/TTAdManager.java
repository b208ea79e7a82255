// Plain stand-in for the Pangolin ad SDK's ad manager (com.bytedance.sdk.openadsdk), which is not
// served.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    // The stand-in needs no permissions.
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative();
    }
}
