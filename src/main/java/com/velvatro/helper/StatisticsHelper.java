/*
 * Holds device ids and forwards level events for analytics. initAF asks OaidHelper for the device
 * OAID and stores it in the static OAID field through a listener. postEvent forwards
 * level-achieved events to RangersHelper when the current activity has its permissions, adding a
 * copy under the aggregate "af_level_achieved_all" key. getAppSflyerUserConversionDataStr returns
 * URL-encoded conversion data when present, and otherwise keeps the callback.
 */
package com.velvatro.helper;

import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.RGInerface.RGInterface;
import com.cocos.helper.RGAndroidCocosHelper;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计集成接口
 */
public class StatisticsHelper {

    /**
     * Empty until a listener fills it; OAID is set from OaidHelper's callback.
     */
    public static String GoogleAID = "";
    public static String OAID = "";

    public static boolean afs2sopen = false;

    public static final String Tag = "StatisticsHelper";
    /**
     * Static, so the setters on the singleton update values shared across the process.
     */
    private static String currentUserid = "";
    private static String old_temp_id = "";
    private static String bi_temp_id = "";

    private String _conversionDataString = null;
    /**
     * Holds the most recent callback while conversion data is missing; a newer call replaces it.
     */
    private RGInterface.CallBackFunction tempCallbackFun = null;

    /**
     * Package-private; outside callers go through getInstance.
     */
    StatisticsHelper() {
    }


    public void setBITempId(String tempId) {
        bi_temp_id = tempId;
    }

    public void setOldTempId(String tempId) {
        old_temp_id = tempId;
    }

    private static StatisticsHelper _instance;

    public static StatisticsHelper getInstance() {
        if (_instance == null) {
            _instance = new StatisticsHelper();
        }
        return _instance;
    }

    public void init() {
        initAF();
    }

    public String getAppsFlyerId() {
        return "";
    }

    public String getFirebaseId() {
        return "";
    }

    public void initAF() {
        new Thread() {
            @Override
            public void run() {

                try {
                    // Stores whatever id OaidHelper reports; exceptions raised while setting up
                    // the helper are only logged.
                    OaidHelper.AppIdsUpdater _listener = oaid -> {
                        OAID = oaid;
                    };

                    OaidHelper oaidHelper = new OaidHelper(_listener);
                    oaidHelper.getDeviceIds(RGActivityHelper.getContext());
                } catch (Exception e) {
                    Log.i("OAID", "MdidSdkHelper Exception: " + e.toString());
                }
            }
        }.run();
    }

    public static void postEvent(String key, Map<String, String> values) {
        // Events are dropped entirely when the current activity reports missing permissions.
        if (RGActivityHelper.getCurrentActivity().getIsHasPermissions()) {

            Log.d(Tag, "do_postEvent :id" + "   " + key + "     params:  " + values.toString());

            // Only keys with this prefix are forwarded; other keys are just logged.
            if (key.startsWith("af_level_achieved_")) {
                try {
                    // The value is parsed as an int; e.g. key "af_level_achieved_10" with value
                    // "10" sends {"af_level":10} under that key and under "af_level_achieved_all",
                    // while the "_all" key itself is sent once. A non-numeric value throws and is
                    // silently ignored.
                    if (!values.isEmpty() && values.containsKey("value")) {
                        int level = Integer.parseInt(values.get("value"));
                        JSONObject rv = new JSONObject();
                        rv.put("af_level", level);
                        RangersHelper.upEVentWithParams(key, rv);
                        if (!key.equals("af_level_achieved_all")) {
                            RangersHelper.upEVentWithParams("af_level_achieved_all", rv);
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    @Deprecated
    public static void postLVEvent(int lv) {
        try {
            JSONObject rv = new JSONObject();
            rv.put("af_level", lv);
            // Every level is sent to the aggregate event with its number as af_level.
            RangersHelper.upEVentWithParams("af_level_achieved_all", rv);
        } catch (Exception e) {
            Log.d(Tag, "fail");
        }
        // For the listed levels a per-level event is also sent, with empty parameters.
        if (lv == 5 || lv == 10 || lv == 15 || lv == 30 || lv == 47) {
            JSONObject rv = new JSONObject();
            RangersHelper.upEVentWithParams("af_level_achieved_" + lv, rv);
        }
    }

    public static void postLaunchEvent() {
    }

    public static void postPurchaseEvent(String orderid, String price, String cp, String currency, String action, String country) {
        RGAndroidCocosHelper.RegPF.equals("wx");
    }

    public static void updateGameInfo(
            String serverid, String velvatroRid, String pfuid,
            String level, int combinedLv, String vipLevel,
            int season, String pfinfo)
    {}

    public void setCustomUserId(String ids) {
    }

    public void setDMAPrivacyAllowed() {
    }

    public void getAppSflyerUserConversionDataStr(RGInterface.CallBackFunction callback) {
        if(_conversionDataString != null) {
            // URLEncoder.encode(String) encodes with the platform default charset.
            callback.callBackFunc(URLEncoder.encode(_conversionDataString));
        } else {
            this.tempCallbackFun = callback;
        }
    }
}
