/*
 * Checks what AppActivity starts at launch depending on stored consent, how resume and pause mark
 * the AppLog session, and that icon switches take effect only on the next launch. Without consent
 * nothing is set up: PlatformHelper has no api, the push token and OAID are empty, and events are
 * dropped. After rg_authPermissions the SDKs start at once, and a launch after freshProcess() must
 * find the consent again.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.tencent.android.tpush.XGPushConfig;
import com.velvatro.AppTestBase;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.helper.StatisticsHelper;
import com.velvatro.sdkManager.RGSDKManager;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstLaunchWithoutConsentStartsNoSdk() {
        AppActivity activity = launch();
        assertFalse(activity.getIsHasPermissions());
        assertFalse(RGSDKManager.hasAgreedPermision());
        assertNull(PlatformHelper.getInstance().api);
        assertEquals("", XGPushConfig.getToken(activity));
        assertEquals("", StatisticsHelper.OAID);
        // Even a level event posted straight to StatisticsHelper is dropped before consent.
        StatisticsHelper.postEvent("af_level_achieved_5", Collections.singletonMap("value", "5"));
        assertTrue(appLogEvents().isEmpty());
    }

    @Test
    public void consentIsStoredAndLaterLaunchesStartTheSdks() throws Exception {
        AppActivity activity = launch();
        RGSDKManager.rg_authPermissions();
        assertTrue(activity.getIsHasPermissions());
        assertTrue(RGSDKManager.hasAgreedPermision());
        assertNotNull(PlatformHelper.getInstance().api);
        assertFalse(XGPushConfig.getToken(activity).isEmpty());
        assertFalse(StatisticsHelper.OAID.isEmpty());
        // AppLog is expected to log started=true once consent has been given.
        assertTrue(logs("AppLog").toString().contains("started=true"));

        // The new launch is expected to read the consent back without another rg_authPermissions
        // call and set up the SDKs again.
        freshProcess();
        activity = launch();
        assertTrue(activity.getIsHasPermissions());
        assertTrue(RGSDKManager.hasAgreedPermision());
        assertNotNull(PlatformHelper.getInstance().api);
    }

    @Test
    public void resumeAndPauseMarkTheAppLogSession() {
        // setup() runs create, start and resume, which opens exactly one session. Pausing then
        // ends it.
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertEquals(Collections.singletonList("session start"), logs("AppLog"));
        controller.pause();
        assertEquals(Arrays.asList("session start", "session end"), logs("AppLog"));
    }

    @Test
    public void appIconSwitchIsAppliedOnTheNextLaunch() {
        AppActivity activity = launch();
        PackageManager pm = activity.getPackageManager();
        ComponentName icon0 = new ComponentName(activity, "org.cocos2dx.javascript.AppActivity.icon0");
        ComponentName icon1 = new ComponentName(activity, "org.cocos2dx.javascript.AppActivity.icon1");

        // After choosing 1 and then 7, the next launch leaves both icon aliases in their default
        // state.
        PlatformHelper.getInstance().setAppIcon(1);
        PlatformHelper.getInstance().setAppIcon(7);
        launch();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(icon0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(icon1));

        // Choosing 0 changes nothing at once. The next launch enables icon0 and disables icon1.
        PlatformHelper.getInstance().setAppIcon(0);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(icon0));
        launch();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(icon0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(icon1));

        // Choosing 1 swaps the states on the next launch: icon0 becomes disabled and icon1
        // enabled.
        PlatformHelper.getInstance().setAppIcon(1);
        launch();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(icon0));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(icon1));
    }
}
