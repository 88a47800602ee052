/*
 * Checks how game calls on RGSDKManager become analytics events, crash-report data and device ids
 * once consent is given. consented() launches the app and records consent. appLogEvents() then
 * lists each event as its name followed by its JSON params. Level events add milestone events, JL
 * params are flattened into strings, simple level events need a numeric value and permission,
 * registration sets the crash-report user, and trim-memory levels are recorded only after consent.
 */
package com.velvatro.sdkManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ComponentCallbacks2;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.velvatro.AppTestBase;
import com.velvatro.helper.StatisticsHelper;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;

public class AnalyticsTest extends AppTestBase {
    private AppActivity consented() {
        AppActivity activity = launch();
        RGSDKManager.rg_authPermissions();
        return activity;
    }

    @Test
    public void levelEventsAddTheMilestoneLevels() {
        consented();
        // Level 10 yields the all-levels event plus af_level_achieved_10 with empty params. Level
        // 11 yields only the all-levels event, so 10 counts as a milestone and 11 does not.
        RGSDKManager.rg_postLVEvent(10);
        RGSDKManager.rg_postLVEvent(11);
        assertEquals(Arrays.asList("af_level_achieved_all {\"af_level\":10}", "af_level_achieved_10 {}",
                "af_level_achieved_all {\"af_level\":11}"), appLogEvents());
    }

    @Test
    public void jlEventParamsAreParsedFlat() {
        consented();
        // The relaxed text {a:1,b:2} with unquoted keys is accepted, and each value becomes a
        // string, so 1 turns into "1".
        RGSDKManager.postJLSDKEvent("e", "{a:1,b:2}");
        assertEquals(Collections.singletonList("e {\"a\":\"1\",\"b\":\"2\"}"), appLogEvents());
    }

    @Test
    public void simpleLevelEventsAreForwardedOnlyWithPermissions() {
        AppActivity activity = consented();
        // Only this call yields events: the value 5 becomes a numeric af_level, followed by an
        // all-levels copy. "six" yields nothing, the pay and logout calls add no events, and level
        // 7 is dropped once permissions are withdrawn.
        RGSDKManager.rg_postSimpleEvent("af_level_achieved_5", "5");
        RGSDKManager.rg_postSimpleEvent("af_level_achieved_6", "six");
        RGSDKManager.rg_modEvent_payOver30rmb("30", "wx", "CNY", "1", "order1", "prod");
        RGSDKManager.rg_userLogout();
        activity.setIsHasPermissions(false);
        RGSDKManager.rg_postSimpleEvent("af_level_achieved_7", "7");
        assertEquals(Arrays.asList("af_level_achieved_5 {\"af_level\":5}", "af_level_achieved_all {\"af_level\":5}"), appLogEvents());
    }

    @Test
    public void consentGivesTheDeviceOaid() {
        AppActivity activity = consented();
        String[] deviceOaid = new String[1];
        // The assertion reads the array right after InitSdk, so the callback must have run by
        // then. The OAID it reads must match the one StatisticsHelper stored at consent.
        MdidSdkHelper.InitSdk(activity, false, (supported, supplier) -> deviceOaid[0] = supplier.getOAID());
        assertEquals(deviceOaid[0], StatisticsHelper.OAID);
    }

    @Test
    public void registerFinishSetsTheCrashReportUser() {
        consented();
        // Besides setting the crash-report user id, registration logs a register event with method
        // TAPTAP and is_success true.
        RGSDKManager.rg_onRegisterFinish("player-42");
        assertEquals("player-42", CrashReport.getUserId());
        assertEquals(Collections.singletonList("register {\"method\":\"TAPTAP\",\"is_success\":true}"), appLogEvents());
    }

    @Test
    public void trimMemoryRecordsFiguresOnlyAfterConsent() {
        AppActivity activity = launch();
        // Before consent, RUNNING_LOW (10) must not be stored as memory_level. After consent,
        // RUNNING_CRITICAL is stored as its constant's value, "15".
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNotEquals("10", CrashReport.getUserData(activity, "memory_level"));
        RGSDKManager.rg_authPermissions();
        activity.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL);
        assertEquals("15", CrashReport.getUserData(activity, "memory_level"));
    }
}
