/*
 * Starts face verification on the current activity, with or without OCR. Each entry point builds a
 * request map holding its own key, and the shared verify adds the common keys and calls the SDK.
 * The SDK's callback result is turned into a JSON string and sent to the game.
 */
package com.velvatro.helper;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.face.verify.FaceVerifySdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Face verification, plain and with OCR. The outcome goes to the game as FaceVerifyCallBack.
 */
public class FaceVerifyHelper {
    private static FaceVerifyHelper _instance;

    public static FaceVerifyHelper getInstance() {
        if (_instance == null) {
            _instance = new FaceVerifyHelper();
        }
        return _instance;
    }

    /**
     * Plain verification adds transactionId. The OCR variant instead adds ocr="true" and sends no
     * transaction id.
     */
    public void initFaceVerifySdk(String channelId, String metaInfo, String idCar, String faceToken, String transactionId) {
        Map<String, String> request = new HashMap<>();
        request.put("transactionId", transactionId);
        verify(channelId, metaInfo, idCar, faceToken, request);
    }

    public void initOcrFaceVerifySdk(String channelId, String metaInfo, String idCar, String faceToken) {
        Map<String, String> request = new HashMap<>();
        request.put("ocr", "true");
        verify(channelId, metaInfo, idCar, faceToken, request);
    }

    /**
     * faceToken is final because the anonymous callback captures it. The token is echoed back in
     * the result.
     */
    private void verify(String channelId, String metaInfo, String idCar, final String faceToken, Map<String, String> request) {
        request.put("channelId", channelId);
        request.put("metaInfo", metaInfo);
        request.put("idCard", idCar);
        request.put("faceToken", faceToken);
        FaceVerifySdk.verify(RGActivityHelper.getCurrentActivity(), request, new FaceVerifySdk.Callback() {
            @Override
            public void onResult(boolean passed, String msg) {
                // If building the JSON throws, tRet stays "" and the game still receives a
                // callback, only an empty one.
                String tRet = "";
                try {
                    JSONObject json = new JSONObject();
                    // A passed result becomes 1 and any other becomes 0. For example, a pass gives
                    // {"result":1,"errMsg":msg,"faceToken":token}.
                    json.put("result", passed ? 1 : 0);
                    json.put("errMsg", msg);
                    json.put("faceToken", faceToken);
                    tRet = json.toString();
                } catch (Exception e) {
                }
                RGCocosCallbackHelper.FaceVerifyCallBack(tRet);
            }
        });
    }
}
