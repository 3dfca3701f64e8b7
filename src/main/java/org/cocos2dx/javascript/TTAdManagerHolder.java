/*
 * Sets up the ad SDK once per process. init reads the app id and name from resources and sets
 * sInit, and later init calls do nothing. get throws until init has run, then returns the SDK's
 * manager.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import org.cocos2dx.res.Resource;

/**
 * Holds the ad SDK. init runs once, from AppActivity.onCreate, before any get().
 */
public class TTAdManagerHolder {
	private static boolean sInit = false;

	public static TTAdManager get() {
		if (!sInit) {
			throw new RuntimeException("TTAdSdk is not init, please check.");
		}
		return TTAdSdk.getAdManager();
	}

	public static void init(Context context) {
		if (!sInit) {
			TTAdSdk.init(context, new TTAdConfig.Builder()
					.appId(context.getString(Resource.getCSJAdId()))
					.appName(context.getString(Resource.GetAppName()))
					.build());
			sInit = true;
		}
	}
}
