/*
 * Stand-in for the ad SDK (an ad service can't be had here): its entry point. init keeps the
 * settings; getAdManager is null until then.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        sManager = new TTAdManager();
        Log.i("TTAdSdk", "init app " + config.mAppId + " " + config.mAppName);
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
