/*
 * Replacement for QQ's open SDK (com.tencent.tauth), which is not served. Login and share start QQ
 * for a result, as on a phone; QQ's answer comes back through onActivityResultData: RESULT_OK with
 * the answer in the intent's extras (an "error_code" extra for an error), any other result code for
 * a cancel.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import java.io.File;

import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_SHARE = 11102;

    private final String appId;
    private final String authorities;

    private Tencent(String appId, String authorities) {
        this.appId = appId;
        this.authorities = authorities;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId, authorities);
    }

    public static void setIsPermissionGranted(boolean granted) {
    }

    /**
     * No access token is kept here: each login asks QQ again.
     */
    public boolean isSessionValid() {
        return false;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent("com.tencent.mobileqq.action.LOGIN").setPackage(QQ_PACKAGE)
                .putExtra("client_id", appId).putExtra("scope", scope);
        return startQQ(activity, intent, REQUEST_LOGIN, listener);
    }

    /**
     * A local image goes to QQ as a read-only content URI of the app's file provider.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(QQ_PACKAGE)
                .putExtra("client_id", appId).putExtras(params);
        String image = params.getString("imageLocalUrl");
        if (image != null && !image.isEmpty()) {
            intent.setDataAndType(FileProvider.getUriForFile(activity, authorities, new File(image)), "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startQQ(activity, intent, REQUEST_SHARE, listener);
    }

    private int startQQ(Activity activity, Intent intent, int requestCode, IUiListener listener) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return 0;
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.toString()));
            return -1;
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_SHARE)) {
            return false;
        }
        Bundle extras = data == null ? null : data.getExtras();
        if (resultCode != Activity.RESULT_OK || extras == null) {
            listener.onCancel();
            return true;
        }
        if (extras.containsKey("error_code")) {
            listener.onError(new UiError(extras.getInt("error_code"), extras.getString("error_msg"), extras.getString("error_detail")));
            return true;
        }
        JSONObject response = new JSONObject();
        try {
            for (String key : extras.keySet()) {
                response.put(key, extras.get(key));
            }
        } catch (Exception e) {
            listener.onError(new UiError(-4, "bad answer from QQ", e.toString()));
            return true;
        }
        listener.onComplete(response);
        return true;
    }
}
