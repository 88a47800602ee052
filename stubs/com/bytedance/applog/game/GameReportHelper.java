/*
 * Stand-in for ByteDance's analytics SDK (com.bytedance.applog), which is not served and whose
 * server is not rebuilt: game events turned into AppLog events with their values as params.
 */
package com.bytedance.applog.game;

import com.bytedance.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class GameReportHelper {
    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        try {
            JSONObject params = new JSONObject();
            params.put("content_type", contentType);
            params.put("content_name", contentName);
            params.put("content_id", contentId);
            params.put("content_num", contentNumber);
            params.put("payment_channel", paymentChannel);
            params.put("currency", currency);
            params.put("is_success", isSuccess);
            params.put("currency_amount", currencyAmount);
            // In this stub AppLog only writes the event to the log, while the ByteDance SDK
            // uploads it to its server.
            AppLog.onEventV3("purchase", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        try {
            JSONObject params = new JSONObject();
            params.put("method", method);
            params.put("is_success", isSuccess);
            AppLog.onEventV3("register", params);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
