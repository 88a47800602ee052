/*
 * Checks that face verification reports to the game script through FaceVerifyCallBack: result 1
 * with the given face token, and result 0 from the OCR variant when the token is empty.
 */
package com.velvatro.sdkManager;

import com.velvatro.AppTestBase;

import org.junit.Test;

public class FaceVerifyTest extends AppTestBase {
    @Test
    public void verificationReachesTheGameAndFailsWithoutAToken() throws Exception {
        launch();
        RGSDKManager.openFaceVerify("ch1", "{meta}", "110101199001011234", "face-token-1", "tx-1");
        awaitJs("FaceVerifyCallBack(\"{\\\"result\\\":1,\\\"errMsg\\\":\\\"\\\",\\\"faceToken\\\":\\\"face-token-1\\\"}\");");
        RGSDKManager.openOcrFaceVerify("ch1", "{meta}", "110101199001011234", "");
        awaitJs("FaceVerifyCallBack(\"{\\\"result\\\":0");
    }
}
