/*
 * Replacement for Douyin's open SDK (com.bytedance.sdk.open), which is not served. authorize starts
 * the Douyin app with the request, as on a phone; Douyin answers by starting the request's
 * callerLocalEntry with the extras "douyin.type", "douyin.errorCode", "douyin.errorMsg" and
 * "douyin.authCode", which handleIntent turns into the response.
 */
package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinOpenApiFactory {
    public static final String DOUYIN_PACKAGE = "com.ss.android.ugc.aweme";
    private static DouYinOpenConfig sConfig;

    public static boolean init(DouYinOpenConfig config) {
        sConfig = config;
        return config != null && config.clientKey != null && !config.clientKey.isEmpty();
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean authorize(Authorization.Request request) {
                Intent intent = new Intent("com.ss.android.ugc.aweme.action.AUTHORIZE").setPackage(DOUYIN_PACKAGE)
                        .putExtra("douyin.clientKey", sConfig == null ? null : sConfig.clientKey)
                        .putExtra("douyin.scope", request.scope)
                        .putExtra("douyin.callerPackage", activity.getPackageName())
                        .putExtra("douyin.callerLocalEntry", request.callerLocalEntry);
                try {
                    activity.startActivity(intent);
                    return true;
                } catch (ActivityNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || intent.getIntExtra("douyin.type", 0) != Authorization.TYPE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Authorization.Response response = new Authorization.Response();
                response.errorCode = intent.getIntExtra("douyin.errorCode", 0);
                response.errorMsg = intent.getStringExtra("douyin.errorMsg");
                response.authCode = intent.getStringExtra("douyin.authCode");
                handler.onResp(response);
                return true;
            }

            @Override
            public boolean isAppInstalled() {
                try {
                    activity.getPackageManager().getPackageInfo(DOUYIN_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        };
    }
}
