/*
 * Sends native results to the game by building a call to the matching RGCocosCallbackHelper
 * function in JavaScript. Each public method names its function and passes its string arguments in
 * order to one shared builder.
 */
package com.cocos.helper;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;

/**
 * Java --> JS: each result runs as a script on the engine's thread, its values quoted as
 * JavaScript strings.
 */
public class RGCocosCallbackHelper {
    private static void callJS(String function, String... values) {
        StringBuilder script = new StringBuilder("RGCocosCallbackHelper.").append(function).append("(");
        for (int i = 0; i < values.length; i++) {
            // Each value becomes a JSON string literal, so quotes and backslashes survive. For
            // example, GetPFCodeCallBack("wx-code-1", "") yields
            // RGCocosCallbackHelper.GetPFCodeCallBack("wx-code-1","");.
            script.append(i > 0 ? "," : "").append(JSONObject.quote(values[i]));
        }
        final String js = script.append(");").toString();
        // The script is built on the calling thread, and only its evaluation is deferred, so
        // callers on any thread can use these methods.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });
    }

    public static void PayCallBack(String result) {
        callJS("PayCallBack", result);
    }

    public static void FaceVerifyCallBack(String result) {
        callJS("FaceVerifyCallBack", result);
    }

    public static void GetPFCodeCallBack(String code, String errMsg) {
        callJS("GetPFCodeCallBack", code, errMsg);
    }

    public static void ReportError(String error) {
        callJS("ReportError", error);
    }
}
