/*
 * Wraps the Douyin open SDK for login. initSdk registers CLIENT_ID with the factory and creates
 * the API object bound to the current activity, and only after that do isInstalled and loginDouyin
 * act. The shared instance from getInstance holds that API object, which DouYinEntryActivity reads
 * to decode the authorization reply.
 */
package com.velvatro.ap.worldbattle.douyin;

import com.RGActivity.RGActivityHelper;
import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouYinApiUtil {
    public static String CLIENT_ID = "YOUR_DOUYIN_CLIENT_KEY";
    public static final String Tag = "DouYinApiUtil";
    private static DouYinApiUtil _instance = null;
    private DouYinOpenApi douYinOpenApi;
    private boolean isSDKInit;

    public static DouYinApiUtil getInstance() {
        if (null == _instance) {
            _instance = new DouYinApiUtil();
        }
        return _instance;
    }

    public DouYinApiUtil(){
        douYinOpenApi = null;
        isSDKInit = false;
    }

    /**
     * Init is retried on each call until the factory reports success, but the API object is
     * created once, whether or not init succeeded.
     */
    public void initSdk(){
        if(!isSDKInit){
            DouYinOpenConfig config = new DouYinOpenConfig(CLIENT_ID);
            isSDKInit =  DouYinOpenApiFactory.init(config);
        }

        if(douYinOpenApi == null){
            douYinOpenApi = DouYinOpenApiFactory.create(RGActivityHelper.getCurrentActivity());
        }
    }

    public DouYinOpenApi getDouyinAip(){
        return douYinOpenApi;
    }

    public boolean isInstalled(){
        if(douYinOpenApi == null) return false;
        return douYinOpenApi.isAppInstalled();
    }

    /**
     * Returns silently when initSdk has not yet created the API object. The SDK sends its reply to
     * the entry activity named below.
     */
    public void loginDouyin() {
        if(douYinOpenApi == null) return;

        Authorization.Request request = new Authorization.Request();
        request.scope = "user_info";
        request.callerLocalEntry = "com.velvatro.ap.worldbattle.douyin.DouYinEntryActivity";
        douYinOpenApi.authorize(request);
    }
}
