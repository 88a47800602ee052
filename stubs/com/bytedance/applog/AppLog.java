/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog), which is not served and whose
 * server is not rebuilt. Once started, each event is recorded by writing its name and params to the
 * log (tag "AppLog"); events before the start are dropped.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {
    public static final String TAG = "AppLog";
    private static InitConfig sConfig;
    private static boolean sStarted = false;
    private static boolean sInSession = false;

    public static void init(Context context, InitConfig config) {
        sConfig = config;
        sStarted = config.autoStart;
        Log.d(TAG, "init appId=" + config.appId + " channel=" + config.channel + " started=" + sStarted);
    }

    public static void onResume(Context context) {
        sInSession = true;
        Log.d(TAG, "session start");
    }

    public static void onPause(Context context) {
        sInSession = false;
        Log.d(TAG, "session end");
    }

    public static void onEventV3(String event) {
        onEventV3(event, null);
    }

    public static void onEventV3(String event, JSONObject params) {
        if (!sStarted) {
            return;
        }
        Log.d(TAG, "event " + event + " " + (params == null ? "{}" : params.toString()));
    }
}
