/*
 * Static hooks for analytics init, event reporting and pause/resume that other code calls; every
 * body is empty, so each call returns immediately without effect.
 */
package com.velvatro.helper;

import java.util.Map;

public class UMengHelper {

    public static final String Tag = "UMengHelper";
    private static String kAppKey = "YOUR_UMENG_APP_KEY";
    private static String kChannel = "cn_official_taptap";
    private static String kPushSecret = "";

    public static void do_umengInit(){

    }

    public static void do_umentMobEvent(String event,Map<String, Object> map){

    }
    public static void do_umengOnPause(){

    }

    public static void do_umengOnResume(){

    }
}
