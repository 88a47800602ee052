/*
 * Routes activity lifecycle callbacks, account updates and game events to analytics, push,
 * crash-reporting and face-verification helpers, almost entirely through static methods. Helper
 * initialization depends on consent: rg_onCreate reads a persisted boolean and calls
 * rg_authPermissions only if that boolean was stored on an earlier run. rg_authPermissions stores
 * the boolean and sets the static hasSDKInited flag once every init call has returned. Most event
 * methods build the same attributes twice, once as an Object map for UMengHelper and once as a
 * String map for StatisticsHelper, and some also forward to RangersHelper.
 */
package com.velvatro.sdkManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.velvatro.helper.ChannelHelper;
import com.velvatro.helper.FaceVerifyHelper;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.PushHelper;
import com.velvatro.helper.RangersHelper;
import com.velvatro.helper.SmsAutoHelper;
import com.velvatro.helper.StatisticsHelper;
import com.velvatro.helper.UMengHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.util.SharePreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.JSUncatchException;
import org.json.JSONObject;

public class RGSDKManager {
    public final static String Tag = "RGSDKManager";
    /**
     * Single-element pid array that rg_onTrimMemory refills and reuses on each call, because
     * getProcessMemoryInfo takes an array of pids.
     */
    private int _myMempid[] = {0};
    private static RGSDKManager _instance = null;
    /**
     * Creates the instance on the first call and returns that same object afterwards; only
     * rg_onTrimMemory is an instance method, so that is the only member that needs it.
     */
    public static RGSDKManager getInstance() {
        if(_instance == null){
            _instance = new RGSDKManager();
        }
        return _instance;
    }
    public RGSDKManager() {
    }

    ////////////////----------------回调接口----------------/////////////////
    private static boolean hasSDKInited = false;
    /**
     * Returns hasSDKInited, which becomes true only on the last line of rg_authPermissions, so
     * this stays false if any init step in that method threw.
     */
    public static boolean hasAgreedPermision() {
        return hasSDKInited;
    }
    /**
     * The icon change runs first; after it, the persisted consent flag decides between full SDK
     * init and marking the activity as lacking permissions, which leaves init to a later
     * rg_authPermissions call.
     */
    public static void rg_onCreate(Bundle savedInstanceSate) {
        try {
            //图标更改
            PlatformHelper.getInstance().doChangeAppIcon();
        } catch (Exception e) {
            // Rethrowing aborts onCreate before the consent check, so a failed icon change also
            // skips SDK init.
            throw new RuntimeException(e);
        }
        // The default is false, so a first launch always takes the no-permission branch.
        if (SharePreferenceUtil.getSharePreferenceBoolean(RGActivityHelper.getContext(), "topwar_permission_SDK_authed", false)) {
            //授权后
            rg_authPermissions();
        } else {
            //SDK的权限未通过
            RGActivityHelper.getCurrentActivity().setIsHasPermissions(false);
        }
    }
    /**
     * Returns early once init has completed, so repeated consent calls do not reinitialize
     * anything. The flag is persisted before the inits run, so a later launch auto-initializes in
     * rg_onCreate even if an init below throws now; hasSDKInited is set last, so a throwing init
     * leaves it false and a later call retries every step.
     */
    public static void rg_authPermissions() {
        if (hasSDKInited) {
            return;
        }
        SharePreferenceUtil.setPreferenceBoolean(RGActivityHelper.getContext(), "topwar_permission_SDK_authed", true);
        RGActivityHelper.getCurrentActivity().setIsHasPermissions(true);
        StatisticsHelper.getInstance().init();
        RangersHelper.do_appLogInit();
        //bugLy 异常捕获
        CrashReport.initCrashReport(RGActivityHelper.getCurrentActivity(), ChannelHelper.BuglyAppId, false);
        PushHelper.getInstance().initPushService(RGActivityHelper.getContext());
        PlatformHelper.getInstance().initPlatformAipByAuthed();
        hasSDKInited = true;
    }
    /**
     * Does not check hasSDKInited, so these helpers are called on resume even before consent.
     */
    public static void rg_onResume() {
        //U盟
        UMengHelper.do_umengOnResume();
        RangersHelper.do_toutiaoOnResume();
        //短信验证码
        SmsAutoHelper.getInstance().handleOnshow();
    }
    public static void rg_onPause() {
        //U盟
        UMengHelper.do_umengOnPause();
        RangersHelper.do_toutiaoOnPause();
    }
    /**
     * Ends the whole process with status 0, so nothing that follows this call in the caller's
     * destroy path runs.
     */
    public static void rg_onDestroy() {
        System.exit(0);
    }
    public static void rg_onStart() {
    }
    public static void rg_onRestart() {
    }
    public static void rg_onStop() {
    }
    public static void rg_onEnterGame() {
    }
    /**
     * Uses the same registered ID as the user identity in the attribution helper, the crash
     * reports and the custom statistics.
     */
    public static void rg_onRegisterFinish(String ID) {
        //statistics
        RangersHelper.do_toutiaoOnRegister(ID);
        //bugly自定义ID
        CrashReport.setUserId(ID);
        //自定义log
        StatisticsHelper.getInstance().setCustomUserId(ID);
    }
    public static void rg_updateGameInfo(String level, String roleName, String serverId, String serverName, int updateType, String guildName, int score, String quality) {
    }
    public static void rg_onActivityResult(int requestCode, int resultCode, Intent data) {
    }
    /**
     * The UMeng map holds five fields and leaves out pid, while the other two sinks receive all
     * six arguments, including pid, as separate parameters.
     */
    public static void rg_modEvent_Purchase(String price, String type, String currency, String quantity, String gameOrderId, String pid) {
        Log.d(Tag,"rg_modEvent_Purchase");
        Map<String,Object> map = new HashMap<>();
        map.put("type",type);
        map.put("quantity",quantity);
        map.put("price",price);
        map.put("gameorderid",gameOrderId);
        map.put("currency",currency);
        /////////log!!!!
        UMengHelper.do_umentMobEvent("purchase",map);
        //statistics
        RangersHelper.rg_reaagent_Purchase(price,type,currency,quantity,gameOrderId,pid);
        //自定义log
        StatisticsHelper.postPurchaseEvent(price,type,currency,quantity,gameOrderId,pid);
    }
    public static void rg_modEvent_payOver30rmb(String payPrice, String payMethod, String kid, String world, String userName, String vip){
        // Two maps are needed because do_umentMobEvent takes Map<String, Object> and postEvent
        // takes Map<String, String>. Keys differ from parameter names: payMethod goes under
        // "exchange", kid under "currency", world under "quantity", userName under "orderid" and
        // vip under "paymentenv".
        Map<String,Object> map = new HashMap<>();
        Map<String,String > attr = new HashMap<>();
        map.put("payprice",payPrice);
        map.put("exchange",payMethod);
        map.put("currency",kid);
        map.put("quantity",world);
        map.put("orderid",userName);
        map.put("paymentenv",vip);
        attr.put("payprice",payPrice);
        attr.put("exchange",payMethod);
        attr.put("currency",kid);
        attr.put("quantity",world);
        attr.put("orderid",userName);
        attr.put("paymentenv",vip);
        UMengHelper.do_umentMobEvent("rgevent_pay_over30rmb",map);
        //自定义log
        StatisticsHelper.postEvent("rgevent_pay_over30rmb",attr);

    }

    public static void rg_modEvent_WatchAd(String AdPlatform) {
    }

    /**
     * Sends a constant payload, with shareType fixed to "wechat", to both sinks.
     */
    public static void rg_modEvent_WechatShare() {
        Log.d(Tag,"rg_modEvent_WechatShare");
        Map<String,Object> map = new HashMap<>();
        Map<String,String > attr = new HashMap<>();
        map.put("shareType","wechat");
        attr.put("shareType","wechat");
        /////////log!!!!
        UMengHelper.do_umentMobEvent("rgwechatshare",map);
        //自定义log
        StatisticsHelper.postEvent("rgwechatshare",attr);
    }
    /**
     * Same pattern as the other ad events, differing only in event name: loading finished here,
     * "needToSee" in rg_modEvent_ToSeeAd and "watchFinish" in rg_modEvent_WatchAdFinish.
     */
    public static void rg_modEvent_loadingFinish(String AdPlatform){
        Log.d(Tag,"rg_modEvent_loadingFinish");
        Map<String,Object> map = new HashMap<>();
        Map<String,String > attr = new HashMap<>();
        map.put("AdPlatform",AdPlatform);
        attr.put("AdPlatform",AdPlatform);
        /////////log!!!!
        UMengHelper.do_umentMobEvent("rgwatchad_loadingFinish",map);
        //自定义log
        StatisticsHelper.postEvent("rgwatchad_loadingFinish",attr);
    }
    public static void rg_modEvent_ToSeeAd(String AdPlatform) {
        Log.d(Tag,"rg_modEvent_ToSeeAd");
        Map<String,Object> map = new HashMap<>();
        Map<String,String > attr = new HashMap<>();
        map.put("AdPlatform",AdPlatform);
        attr.put("AdPlatform",AdPlatform);
        /////////log!!!!
        UMengHelper.do_umentMobEvent("rgwatchad_needToSee",map);
        //自定义log
        StatisticsHelper.postEvent("rgwatchad_needToSee",attr);
    }
    public static void rg_modEvent_WatchAdFinish(Integer ret,String AdPlatform) {
        Log.d(Tag,"rg_modEvent_WatchAdFinish");
        Map<String,Object> map = new HashMap<>();
        Map<String,String > attr = new HashMap<>();
        map.put("AdPlatform",AdPlatform);
        // The result code is stored as text, so ret 1 becomes "1"; a null ret throws a
        // NullPointerException here, before either event is sent.
        map.put("ret",ret.toString());
        attr.put("AdPlatform",AdPlatform);
        attr.put("ret",ret.toString());
        /////////log!!!!
        UMengHelper.do_umentMobEvent("rgwatchad_watchFinish",map);
        //自定义log
        StatisticsHelper.postEvent("rgwatchad_watchFinish",attr);
    }
    /**
     * Always reports false to the caller.
     */
    public static boolean rg_gameOver() {
        return false;
    }
    public static void rg_userLogout() {
        // Sends user_logout with an empty attribute map.
        Map<String,String> map = new HashMap<>();
        StatisticsHelper.postEvent("user_logout",map);
    }
    /**
     * Always answers true.
     */
    public static boolean rg_needCheckIsTaskRoot() {
        return true;
    }
    public static void rg_onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    }

    /**
     * Has an effect only after SDK init, because CrashReport is initialized in rg_authPermissions.
     * It attaches the trim level and this process's memory breakdown as user data on later crash
     * reports; any exception from the query is itself reported to CrashReport instead of
     * propagating.
     */
    public void rg_onTrimMemory(int level) {
        if (hasSDKInited) {
            // Converts the level to text, for example 15 becomes "15".
            CrashReport.putUserData(RGActivityHelper.getContext(), "memory_level", level + "");
            _myMempid[0] = android.os.Process.myPid();
            try {
                ActivityManager actMngr = (ActivityManager)RGActivityHelper.getContext().getSystemService(Context.ACTIVITY_SERVICE);
                Debug.MemoryInfo[] memInfoArray = actMngr.getProcessMemoryInfo(_myMempid);
                // Guards against a null or empty result, so the PSS fields are read only when the
                // query returned an entry for this pid.
                if (memInfoArray != null && memInfoArray.length > 0) {
                    Debug.MemoryInfo targeMemInfo = memInfoArray[0];
                    CrashReport.putUserData(RGActivityHelper.getContext(), "total_pss", targeMemInfo.getTotalPss() + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "dalvik_pss", targeMemInfo.dalvikPss + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "native_pss", targeMemInfo.nativePss + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "other_pss", targeMemInfo.otherPss + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "dalvik_shared", targeMemInfo.dalvikSharedDirty + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "native_shared", targeMemInfo.nativeSharedDirty + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "dalvik_private", targeMemInfo.dalvikPrivateDirty + "");
                    CrashReport.putUserData(RGActivityHelper.getContext(), "native_private", targeMemInfo.nativePrivateDirty + "");
                }
            } catch (Exception e) {
                CrashReport.postCatchedException(e);
            }
        }
    }
    public static void rg_onNewIntent(Intent intent) {
    }
    public static void rg_postLVEvent(int level){
        StatisticsHelper.postLVEvent(level);
    }
    /**
     * A field value of "0" means there is no value: "0" sends an empty map, while "5" sends
     * {"value": "5"}. A null fieldValue throws on equals.
     */
    public static void rg_postSimpleEvent(String eventName, String fieldValue) {
        Map<String, String> simpleEvent = new HashMap<>();
        if (!fieldValue.equals("0")) {
            simpleEvent.put("value", fieldValue);
        }
        StatisticsHelper.postEvent(eventName, simpleEvent);
        Log.d("PostSimpleEvent", eventName);
    }

    /**
     * Parses a flat "{k:v,k2:v2}" string by hand: it strips every brace, splits on commas, then
     * splits each piece on colons. For example, "{a:1,b:2}" becomes "a:1,b:2", then ["a:1",
     * "b:2"], then {"a": "1", "b": "2"}. Every value is stored as a string, and any quote
     * characters stay part of the keys and values.
     */
    public static void postJLSDKEvent(String eventName, String eventObj) {
        try {
            String msg = eventObj.replace("{", "").replace("}", "");
            String[] msgTmp = msg.split(",");
            JSONObject json = new JSONObject();

        for (int i = 0; i < msgTmp.length; i++) {
            String aTmp = msgTmp[i];
            String[] jtmp = aTmp.split(":");
            // Pieces without a colon are dropped, and for "a:b:c" only the key "a" with the value
            // "b" is kept; a repeated key keeps its last value.
            if (jtmp.length > 1) {
                json.put(jtmp[0],jtmp[1]);
            }
        }
            RangersHelper.upEVentWithParams(eventName,json);
        } catch (Exception e) {
            // A null eventObj or a JSON failure ends up here, and the event is not sent.
            Log.d(Tag, "fail");
        }

    }

    public static void rg_onConfigurationChanged(Configuration newConfig) {
    }
    ////////////////// JS --> Java /////////////////////
    public static void openFaceVerify(String channelId,String metaInfo,String idCar,String faceToken,String transactionId) {
        // Passes the JS arguments unchanged to the face-verification helper.
        FaceVerifyHelper.getInstance().initFaceVerifySdk(channelId,metaInfo,idCar,faceToken,transactionId);
    }

    public static void openOcrFaceVerify(String channelId,String metaInfo,String idCar,String faceToken) {
        // OCR variant of the call above; it takes no transactionId.
        FaceVerifyHelper.getInstance().initOcrFaceVerifySdk(channelId,metaInfo,idCar,faceToken);
    }
}
