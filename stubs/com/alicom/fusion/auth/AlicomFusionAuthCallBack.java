/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served: the SDK's callbacks to the app.
 */
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

public interface AlicomFusionAuthCallBack {
    AlicomFusionAuthToken onSDKTokenUpdate();

    void onSDKTokenAuthSuccess();

    void onSDKTokenAuthFailure(AlicomFusionAuthToken originAuthToken, AlicomFusionEvent authEvent);

    void onVerifySuccess(String token, String templateId, AlicomFusionEvent authEvent);

    void onHalfWayVerifySuccess(String result, String templateId, AlicomFusionEvent authEvent,
                                HalfWayVerifyResult halfWayVerifyResult);

    void onVerifyFailed(AlicomFusionEvent authEvent, String templateId);

    void onTemplateFinish(AlicomFusionEvent authEvent);

    void onAuthEvent(AlicomFusionEvent authEvent);

    String onGetPhoneNumberForVerification(String templateId, AlicomFusionEvent authEvent);

    void onVerifyInterrupt(AlicomFusionEvent authEvent);
}
