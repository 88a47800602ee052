/*
 * Hosts the Cocos2d-x game. Each lifecycle, intent, configuration, permission and memory event is
 * forwarded to RGSDKManager, and activity results also go to the platform login and pay helpers.
 * It also holds a permission flag that other code sets and reads.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.velvatro.helper.PayHelper;
import com.velvatro.helper.PlatformHelper;
import com.velvatro.sdkManager.RGSDKManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. Every lifecycle call goes on to RGSDKManager's matching hook.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Starts false and changes only through the setter. Nothing in this class reads it.
     */
    private boolean isHasPermissions = false;

    public void setIsHasPermissions(boolean isHasPermissions) {
        this.isHasPermissions = isHasPermissions;
    }

    public boolean getIsHasPermissions() {
        return isHasPermissions;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Each override calls super first, so the hooks always run after the framework has handled
        // the event. Keep that order when adding a hook.
        super.onCreate(savedInstanceState);
        RGSDKManager.rg_onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        RGSDKManager.rg_onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        RGSDKManager.rg_onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        RGSDKManager.rg_onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RGSDKManager.rg_onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        RGSDKManager.rg_onRestart();
    }

    @Override
    protected void onDestroy() {
        // The hook runs after super.onDestroy, so it sees an activity that is already being torn
        // down.
        super.onDestroy();
        RGSDKManager.rg_onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        RGSDKManager.rg_onNewIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        RGSDKManager.rg_onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RGSDKManager.rg_onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all three receivers in this order, whatever its request code, so
        // each also sees codes meant for the others. The tests route QQ login results (code 11101)
        // and Pingpp payment results through here.
        RGSDKManager.rg_onActivityResult(requestCode, resultCode, data);
        PlatformHelper.getInstance().onActivityResultPlatform(requestCode, resultCode, data);
        PayHelper.rg_onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Unlike the other hooks, this one is an instance method reached through getInstance().
        RGSDKManager.getInstance().rg_onTrimMemory(level);
    }
}
