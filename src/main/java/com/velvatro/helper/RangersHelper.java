/*
 * Forwards game analytics to the AppLog SDK. do_appLogInit configures it with a fixed app id and
 * the "TAPTAP" channel against the current activity. The resume and pause methods pass activity
 * lifecycle on to AppLog, and the remaining methods report purchase, registration and named custom
 * events.
 */
package com.velvatro.helper;

import com.RGActivity.RGActivityHelper;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.cocos.helper.RGAndroidCocosHelper;

import org.json.JSONObject;

public class RangersHelper {
    private static final String toutiaoAppid = "YOUR_APPLOG_APP_ID";
    private static final String toutiaoAppidFaXingRen = "YOUR_PUBLISHER_APPLOG_APP_ID";

    public static void do_appLogInit() {
        InitConfig initConfig = new InitConfig(toutiaoAppid, "TAPTAP");
        initConfig.setUriConfig(0);
        initConfig.setEnablePlay(true);
        initConfig.setAbEnable(true);
        // With auto start on, init also starts reporting, so no separate start call follows.
        initConfig.setAutoStart(true);

        AppLog.init(RGActivityHelper.getCurrentActivity(), initConfig);
    }

    public static void rg_reaagent_Purchase(String revenue, String currencyAmount, String currencyType, String paymentType, String orderId, String productId) {
        // Purchases are not reported when the registration platform is "wx".
        if (RGAndroidCocosHelper.RegPF.equals("wx")) return;
        // revenue must be an integer string; a value such as "6.00" makes parseInt throw, and
        // nothing here catches it.
        GameReportHelper.onEventPurchase("gift", currencyAmount, currencyAmount, 1, productId, currencyType, true, Integer.parseInt(revenue));
    }

    public static void do_toutiaoOnResume() {
        AppLog.onResume(RGActivityHelper.getCurrentActivity());
    }

    public static void do_toutiaoOnPause() {
        AppLog.onPause(RGActivityHelper.getCurrentActivity());

    }

    public static void do_toutiaoOnRegister(String appId) {
        GameReportHelper.onEventRegister("TAPTAP", true);
    }

    /**
     * 上报事件
     *
     * @param eventName （事件名称）
     */
    public static void upEVent(String eventName) {
        AppLog.onEventV3(eventName);
    }

    /**
     * 上报一些参数 例如对象
     *
     * @param eventName     (事件名称)
     * @param eventContents （事件内容）
     */
    public static void upEVentWithParams(String eventName, JSONObject eventContents) {
        AppLog.onEventV3(eventName, eventContents);
    }

}
