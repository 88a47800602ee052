/*
 * Runs a phone-number fusion login and returns its result to the game layer. doAuthLogin starts a
 * background thread that fetches an SDK token over HTTP, initialises AlicomFusionBusiness with it
 * and registers the auth callback. Token success starts the TEMP_ID scene if none is current,
 * verification success passes the phone number back, and failures or the listed cancel codes pass
 * back an error message. returnCode is the single exit: it destroys the business object and calls
 * GetPFCodeCallBack, and because it ignores calls once the field is null, the game gets one result
 * per login attempt.
 */
package com.velvatro.helper;

import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.alicom.fusion.auth.AlicomFusionAuthCallBack;
import com.alicom.fusion.auth.AlicomFusionAuthUICallBack;
import com.alicom.fusion.auth.AlicomFusionBusiness;
import com.alicom.fusion.auth.HalfWayVerifyResult;
import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;
import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.utils.CommonUtil;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.okhttp3.HttpUrl;
import org.cocos2dx.okhttp3.OkHttpClient;
import org.cocos2dx.okhttp3.Protocol;
import org.cocos2dx.okhttp3.Request;
import org.cocos2dx.okhttp3.Response;
import org.cocos2dx.okhttp3.ResponseBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阿里云融合认证登录（号码认证 / 短信验证）
 */
public class SmsAutoHelper {
    public static final String TAG = "SmsAutoHelper";

    /**
     * Created on the first getInstance call; later calls return the same instance and share
     * mAlicomFusionBusiness.
     */
    private static SmsAutoHelper _instance;

    public static SmsAutoHelper getInstance() {
        if (_instance == null) {
            _instance = new SmsAutoHelper();
        }

        return _instance;
    }

    /**
     * Non-null from initAlicomFusionSdk until returnCode destroys it; the callbacks check it so
     * events arriving after a result is delivered are ignored.
     */
    private AlicomFusionBusiness mAlicomFusionBusiness = null;


    /**
     * Passed to initWithToken. TEMP_ID is the template that the callbacks start, continue and
     * stop.
     */
    private static String SCHEME_CODE = "YOUR_SCHEME_CODE";
    private static String TEMP_ID = "100001";

    /**
     * Read on each requestTokens call, so setGetSMSTokenUrl must run before doAuthLogin to take
     * effect.
     */
    private String getSMSTokenUrl = "https://auth-server.example/getFusionAuthTokenServlet";

    public void setGetSMSTokenUrl(String getSMSTokenUrl) {
        this.getSMSTokenUrl = getSMSTokenUrl;
    }

    public void doAuthLogin() {
        // requestTokens blocks on the network for up to two attempts, so initialisation runs off
        // the calling thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                initAlicomFusionSdk();
            }
        }.start();
    }

    private void initAlicomFusionSdk() {

        mAlicomFusionBusiness = new AlicomFusionBusiness();
        AlicomFusionAuthToken alicomAuthToken = new AlicomFusionAuthToken();
        // Blocks until the HTTP attempts finish; on failure the empty string is used and the SDK
        // is still initialised with it.
        String authToken = requestTokens();
        alicomAuthToken.setAuthToken(authToken);
        mAlicomFusionBusiness.initWithToken(RGActivityHelper.getContext(), SCHEME_CODE, alicomAuthToken);
        mAlicomFusionBusiness.setAlicomFusionAuthCallBack(new AlicomFusionAuthCallBack() {
            @Override
            public AlicomFusionAuthToken onSDKTokenUpdate() {

                Log.d(TAG, "AlicomFusionAuthCallBack---onSDKTokenUpdate");

                AlicomFusionAuthToken updatedAuthToken = new AlicomFusionAuthToken();
                String authToken = requestTokens();
                updatedAuthToken.setAuthToken(authToken);

                return updatedAuthToken;
            }

            @Override
            public void onSDKTokenAuthSuccess() {
                Log.d(TAG, "AlicomFusionAuthCallBack---onSDKTokenAuthSuccess");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAlicomFusionBusiness != null) {
                            String templateId = mAlicomFusionBusiness.getCurrentTemplateId();
                            // Only starts the scene when no template is current, so a repeated
                            // token success does not start a second scene.
                            if (templateId == null || templateId.equals("")) {
                                mAlicomFusionBusiness.startSceneWithTemplateId(RGActivityHelper.getContext(),
                                        TEMP_ID,
                                        new AlicomFusionAuthUICallBack() {
                                            @Override
                                            public void onPhoneNumberVerifyUICustomView(String templateId, String phoneNumber,
                                                                                        FusionNumberAuthModel uiConfig) {
                                                // Drops the register view config, shows the
                                                // navigation bar, presets the privacy state to true
                                                // and hides the switch-account entry.
                                                uiConfig.removeAuthRegisterViewConfig();

                                                uiConfig.getBuilder().setNavHidden(false)
                                                        .setPrivacyState(true)
                                                        .setSwitchAccHidden(true);
                                            }

                                            // Left empty so the SDK's default SMS screens are
                                            // used.
                                            @Override
                                            public void onSMSSendVerifyUICustomView(String templateId, String mobile,
                                                                                    AlicomFusionUpSMSView upSMSView, String smsUpAccessNumber,
                                                                                    String smsUpContent) {
                                            }

                                            @Override
                                            public void onSMSCodeVerifyUICustomView(String templateId, String mobile,
                                                                                    boolean hiddenTooth, AlicomFusionVerifyCodeView verifyCodeView) {
                                            }
                                        });
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onSDKTokenAuthFailure(AlicomFusionAuthToken originAuthToken,
                                              final AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onSDKTokenAuthFailure " + authEvent.getErrorCode() + "  " + authEvent.getErrorMsg());
                // Reports on a separate thread: returnCode with an empty token sends the error
                // text to the game, then the same text is shown as a toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String message = authEvent.getErrorCode() + "  " + authEvent.getErrorMsg();
                        returnCode("", message);
                        CommonUtil.showToast(message);
                    }
                }).start();
            }

            @Override
            public void onVerifySuccess(final String phoneNumber, String templateId, AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onVerifySuccess");
                if (mAlicomFusionBusiness == null) {
                    return;
                }

                // Continues the scene with true, then passes the verified phone number to
                // returnCode, so it becomes the "token" field of the result.
                mAlicomFusionBusiness.continueSceneWithTemplateId(TEMP_ID, true);
                returnCode(phoneNumber, "");
            }

            @Override
            public void onHalfWayVerifySuccess(final String result, String templateId, AlicomFusionEvent authEvent,
                                               HalfWayVerifyResult halfWayVerifyResult) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onHalfWayVerifySuccess  " + templateId);
            }

            @Override
            public void onVerifyFailed(AlicomFusionEvent authEvent, String templateId) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onVerifyFailed " + authEvent.getErrorCode() + "   " + authEvent.getErrorMsg());
                if (mAlicomFusionBusiness == null) {
                    return;
                }
                // Continues the scene with false rather than ending it; no result is sent to the
                // game here.
                mAlicomFusionBusiness.continueSceneWithTemplateId(TEMP_ID, false);
            }

            @Override
            public void onTemplateFinish(AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onTemplateFinish  " + authEvent.getErrorCode() + "  " + authEvent.getErrorMsg());

                if (mAlicomFusionBusiness == null) {
                    return;
                }
                // The scene is stopped on every finish, but only the four listed codes produce a
                // result, with the text "用户取消" appended to the code; other codes leave the
                // business object alive and deliver nothing from here.
                mAlicomFusionBusiness.stopSceneWithTemplateId(TEMP_ID);

                if ("400005".equals(authEvent.getErrorCode()) ||
                        "510004".equals(authEvent.getErrorCode()) ||
                        "610001".equals(authEvent.getErrorCode()) ||
                        "110010".equals(authEvent.getErrorCode())
                ) {
                    returnCode("", authEvent.getErrorCode() + "用户取消");
                    return;
                }
            }

            @Override
            public void onAuthEvent(AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onAuthEvent" + authEvent.getErrorCode());
            }

            @Override
            public String onGetPhoneNumberForVerification(String templateId, AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onGetPhoneNumberForVerification");

                // Returning an empty string supplies no phone number to the SDK.
                return "";
            }

            @Override
            public void onVerifyInterrupt(AlicomFusionEvent authEvent) {
                Log.d(TAG, "AlicomFusionAuthCallBack---onVerifyInterrupt" + authEvent.toString());

            }
        });
    }

    /**
     * Makes up to two GET requests with query parameter os=Android and returns result.Model when
     * the body has code 0 and result.Code "OK". Each other outcome is reported through ReportError
     * and retried; after both attempts fail it returns "". For example, a 500 on the first attempt
     * is closed and retried, and a bad JSON body on the second leads to "".
     */
    public String requestTokens() {
        OkHttpClient httpclient = new OkHttpClient
                .Builder()
                .connectTimeout(45, TimeUnit.SECONDS)
                .readTimeout(45, TimeUnit.SECONDS)
                .followRedirects(true)
                .followSslRedirects(true)
                .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)))
                .build();
        int retryCount = 2;
        Response response = null;
        for (int i = 0; i < retryCount; i++) {
            try {
                // HttpUrl.parse returns null for an invalid URL; the resulting exception is caught
                // below and reported as a network error.
                HttpUrl requestUrl = HttpUrl.parse(getSMSTokenUrl);
                HttpUrl httpUrl = requestUrl.newBuilder().addQueryParameter("os", "Android").build();
                Request okRequest = new Request.Builder()
                        .url(httpUrl)
                        .get()
                        .build();
                response = httpclient.newCall(okRequest).execute();
                int code = response.code();
                // Only 200–206 are accepted; other statuses are retried without being reported
                // through ReportError.
                if (code < 200 || code > 206) {
                    response.close();
                    continue; // Try again
                }
                ResponseBody responseData = response.body();
                if (responseData != null) {
                    String string = responseData.string();
                    JSONObject resultJson = new JSONObject(string);
                    // Each branch that fails reports the raw body and falls through to the next
                    // attempt; a result without a "Code" key throws and is reported as a network
                    // error instead.
                    if (resultJson.has("code") && resultJson.getInt("code") == 0) {
                        if (resultJson.has("result")) {
                            if (resultJson.getJSONObject("result").getString("Code").equals("OK")) { // 获取sdk token 成功
                                if (resultJson.getJSONObject("result").has("Model")) {
                                    return resultJson.getJSONObject("result").getString("Model");
                                } else {
                                    RGCocosCallbackHelper.ReportError("smsAuto requestTokens JsonString" + string);
                                }
                            } else { // 获取sdk token 失败
                                RGCocosCallbackHelper.ReportError("smsAuto requestTokens JsonString" + string);
                            }
                        } else {
                            RGCocosCallbackHelper.ReportError("smsAuto requestTokens JsonString" + string);
                        }
                    } else {
                        RGCocosCallbackHelper.ReportError("smsAuto requestTokens JsonString" + string);
                    }
                } else {
                    RGCocosCallbackHelper.ReportError("smsAuto requestTokens body null");
                }
            } catch (Exception e) {
                e.printStackTrace();
                RGCocosCallbackHelper.ReportError("smsAuto requestTokens Net Error!");
            }
        }
        return "";
    }


    public void handleOnshow() {
        Log.d(TAG, "handleOnshow");
    }

    /**
     * The callback is cleared before destroy so the SDK cannot call back into this helper
     * afterwards; nulling the field makes returnCode a no-op from then on.
     */
    private void destoryAlicomFusionBusiness() {
        if (mAlicomFusionBusiness != null) {
            mAlicomFusionBusiness.setAlicomFusionAuthCallBack(null);
            mAlicomFusionBusiness.destory();
            mAlicomFusionBusiness = null;
        }
    }

    /**
     * Does nothing if no business object exists, so only the first result of a login reaches the
     * game.
     */
    public void returnCode(String sdkToken, String errMsg) {
        if (mAlicomFusionBusiness == null) {
            return;
        }
        destoryAlicomFusionBusiness();
        String result = "";
        // A non-empty value becomes {"token": value, "fusion": 1}; an empty or null value sends an
        // empty result with only errMsg.
        if (sdkToken != null && !sdkToken.equals("")) {
            try {
                JSONObject resultJson = new JSONObject();
                // replaceAll treats "\n" as a regex and removes line feeds only.
                resultJson.put("token", sdkToken.replaceAll("\n", ""));
                resultJson.put("fusion", 1);
                result = resultJson.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        RGCocosCallbackHelper.GetPFCodeCallBack(result, errMsg);
    }
}
