/*
 * Replacement for Tencent's XG push SDK (com.tencent.android.tpush), which is not served, whose
 * push server is not rebuilt: the device token that registration gives.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
    }

    public static void enableDebug(Context context, boolean debug) {
    }

    public static void enableOtherPush(Context context, boolean enable) {
    }

    /**
     * Empty until registerPush has given this device its token.
     */
    public static String getToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
