/*
 * Stand-in for Aliyun's fusion-auth SDK (com.alicom.fusion.auth), a sign-in service that is not
 * served: lets the app adjust each page of a scene.
 */
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;

public interface AlicomFusionAuthUICallBack {
    void onPhoneNumberVerifyUICustomView(String templateId, String phoneNumber, FusionNumberAuthModel uiConfig);

    void onSMSSendVerifyUICustomView(String templateId, String mobile, AlicomFusionUpSMSView upSMSView,
                                     String smsUpAccessNumber, String smsUpContent);

    void onSMSCodeVerifyUICustomView(String templateId, String mobile, boolean hiddenTooth,
                                     AlicomFusionVerifyCodeView verifyCodeView);
}
