package com.velvatro.helper;

import com.velvatro.sdkManager.RGSDKManager;

/**
 * Event dots from the share and pay flows, handed on to RGSDKManager.
 */
public class RGEventDotHelper {
    public static void do_ModEvent_WechatShare() {
        RGSDKManager.rg_modEvent_WechatShare();
    }

    public static void do_ModEvent_Purchase(String payPrice, String exchangeId, String currency, String quantity, String orderId, String paymentEnv, int price) {
        RGSDKManager.rg_modEvent_Purchase(payPrice, exchangeId, currency, quantity, orderId, paymentEnv);
    }
}
