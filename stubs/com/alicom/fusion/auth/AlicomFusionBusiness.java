/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served. initWithToken checks the SDK token (an empty one fails); a scene shows the phone-number
 * page as a dialog whose login button verifies the number with a new token and whose cancel button
 * finishes the template with the user's cancel code 400005.
 */
package com.alicom.fusion.auth;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

import java.util.UUID;

public class AlicomFusionBusiness {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AlicomFusionAuthCallBack callBack;
    private String currentTemplateId;
    private AlertDialog scene;

    public void initWithToken(Context context, String schemeCode, final AlicomFusionAuthToken token) {
        mainHandler.post(() -> {
            if (callBack == null) {
                return;
            }
            // Only emptiness is checked here, while the Aliyun SDK validates the token with its
            // service, so a token that is present but invalid still succeeds in this stub.
            if (token == null || token.getAuthToken() == null || token.getAuthToken().isEmpty()) {
                callBack.onSDKTokenAuthFailure(token, new AlicomFusionEvent("600001", "SDK token is empty"));
            } else {
                callBack.onSDKTokenAuthSuccess();
            }
        });
    }

    public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
        this.callBack = callBack;
    }

    public String getCurrentTemplateId() {
        return currentTemplateId;
    }

    public void startSceneWithTemplateId(final Context context, final String templateId, AlicomFusionAuthUICallBack uiCallBack) {
        currentTemplateId = templateId;
        FusionNumberAuthModel uiConfig = new FusionNumberAuthModel();
        uiCallBack.onPhoneNumberVerifyUICustomView(templateId, "", uiConfig);
        mainHandler.post(() -> {
            scene = new AlertDialog.Builder(context)
                    .setTitle("本机号码一键登录")
                    .setCancelable(false)
                    .setPositiveButton("一键登录", (dialog, which) -> {
                        if (callBack != null) {
                            // In this stub the token is a random UUID and no phone number is
                            // checked, unlike the Aliyun SDK, whose token comes from a real number
                            // check.
                            callBack.onVerifySuccess(UUID.randomUUID().toString(), templateId, new AlicomFusionEvent("600000", "success"));
                        }
                    })
                    .setNegativeButton("取消", (dialog, which) -> {
                        if (callBack != null) {
                            callBack.onTemplateFinish(new AlicomFusionEvent("400005", "user cancelled"));
                        }
                    })
                    .show();
        });
    }

    public void continueSceneWithTemplateId(String templateId, boolean verified) {
        if (verified) {
            stopSceneWithTemplateId(templateId);
        }
    }

    public void stopSceneWithTemplateId(String templateId) {
        currentTemplateId = null;
        mainHandler.post(() -> {
            if (scene != null) {
                scene.dismiss();
                scene = null;
            }
        });
    }

    public void destory() {
        stopSceneWithTemplateId(currentTemplateId);
    }
}
