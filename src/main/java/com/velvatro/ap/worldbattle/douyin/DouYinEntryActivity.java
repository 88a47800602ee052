/*
 * Receives the Douyin authorization reply. onCreate hands the launching intent to the shared API
 * object, which calls onResp with the result or onErrorIntent when the intent cannot be parsed.
 * Each outcome reaches GetPFCodeCallBack in one of two forms: an auth code with an empty message,
 * or an empty code with a message.
 */
package com.velvatro.ap.worldbattle.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bytedance.sdk.open.aweme.authorize.model.Authorization;
import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.cocos.helper.RGCocosCallbackHelper;

public class DouYinEntryActivity extends Activity implements IApiEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If initSdk never ran in this process, the API object is null and the intent is not
        // handled.
        DouYinOpenApi douyinApi = DouYinApiUtil.getInstance().getDouyinAip();
        if (douyinApi != null){
            douyinApi.handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // type 2 is the authorization response
        if (resp.getType() == 2) {
            Authorization.Response response = (Authorization.Response) resp;
            if (resp.isSuccess()) {
                String code = String.valueOf(response.authCode);
                RGCocosCallbackHelper.GetPFCodeCallBack(code, "");
            } else {
                Toast.makeText(this, "登录失败: " + response.errorCode, Toast.LENGTH_LONG).show();
                // Error code -2 is reported as a user cancellation, and every other error code as
                // a login failure.
                if (response.errorCode != -2) {
                    RGCocosCallbackHelper.GetPFCodeCallBack("", "用户登录失败");
                } else {
                    RGCocosCallbackHelper.GetPFCodeCallBack("", "用户取消登录");
                }
            }

            // Only authorization responses close the activity here; other response types leave it
            // open.
            finish();
        }
    }

    @Override
    public void onErrorIntent(Intent intent) {
        Toast.makeText(this, "登录失败: 请检查网络", Toast.LENGTH_LONG).show();
        RGCocosCallbackHelper.GetPFCodeCallBack("", "网络连接失败");
        finish();
    }
}
