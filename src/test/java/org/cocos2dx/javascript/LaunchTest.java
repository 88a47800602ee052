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

import java.util.Collections;

import org.junit.Test;

public class LaunchTest extends AppTestBase {
    @Test
    public void firstLaunchWithoutConsentStartsNoSdk() {
        AppActivity activity = launch();
        assertFalse(activity.getIsHasPermissions());
        assertFalse(RGSDKManager.hasAgreedPermision());
        assertNull(PlatformHelper.getInstance().api);
        assertEquals("", XGPushConfig.getToken(activity));
        StatisticsHelper.postEvent("af_level_achieved_5", Collections.singletonMap("value", "5"));
        assertTrue(appLogEvents().isEmpty());
    }
}
