/*
 * Stand-in for the face-verification service's SDK (its camera check and its server), which is not
 * rebuilt: it answers from the request alone, and a request without a face token fails.
 */
package com.face.verify;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

public class FaceVerifySdk {
    public interface Callback {
        void onResult(boolean passed, String msg);
    }

    public static void verify(Context context, Map<String, String> request, Callback callback) {
        if (TextUtils.isEmpty(request.get("faceToken"))) {
            callback.onResult(false, "faceToken is missing");
        } else {
            callback.onResult(true, "");
        }
    }
}
