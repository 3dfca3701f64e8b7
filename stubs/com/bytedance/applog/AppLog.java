/*
 * Stand-in for the analytics service's client (the service is a server that can't be had here).
 * It records the user id and each reported event with its values in the log, tag "AppLog".
 */
package com.bytedance.applog;

import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    private static String sUserId = null;

    public static void setUserId(String userId) {
        sUserId = userId;
        Log.i("AppLog", "user " + userId);
    }

    public static void onEvent(String event, JSONObject params) {
        Log.i("AppLog", "event " + event + " " + params + " user " + sUserId);
    }
}
