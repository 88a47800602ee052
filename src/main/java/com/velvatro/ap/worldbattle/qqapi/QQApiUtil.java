/*
 * Drives QQ login and image sharing through the Tencent SDK. doInitQQ lazily creates one shared
 * Tencent instance, and login and shareLocalImage each attach their own listener. A listener
 * clears itself after reporting, so the next call makes a fresh one. Login results reach
 * QQUiListener only when activity results are forwarded into onActivityResultQQ. Images are
 * downscaled before sharing so that the longer side is at most 1280 pixels.
 */
package com.velvatro.ap.worldbattle.qqapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.RGActivity.RGActivityHelper;
import com.cocos.helper.RGCocosCallbackHelper;
import com.velvatro.ap.worldbattle.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;

public class QQApiUtil {
    public static String APP_ID = "YOUR_QQ_APP_ID";
    public static final String Tag = "QQApiUtil";
    private static QQApiUtil _instance = null;

    private IUiListener iUiListener = null;
    private IUiListener iShareUiListener = null;

    public static Tencent mTencent = null;

    public static QQApiUtil getInstance(){
        if(null == _instance){
            _instance = new QQApiUtil();
        }
        return _instance;
    }

    /**
     * The file provider authority is the package name plus ".fileprovider", the same authority
     * getFileUri uses.
     */
    private void doInitQQ(Context c){
        if(mTencent == null){
            mTencent = Tencent.createInstance(APP_ID, c, c.getPackageName() + ".fileprovider");
        }
    }

    public void login(Context c){
        doInitQQ(c);
        if (iUiListener == null)
        {
            iUiListener = new QQUiListener();
        }
        // When the SDK already holds a valid session, no login starts and the listener gets no
        // callback, so the caller hears nothing back.
        if (!mTencent.isSessionValid())
        {
            Tencent.setIsPermissionGranted(true);
            mTencent.login(RGActivityHelper.getCurrentActivity(), "get_user_info", iUiListener);
        }
    }

    public void shareLocalImage(String filePath){
        try{
            Context c = RGActivityHelper.getContext();
            doInitQQ(c);

            if (iShareUiListener == null)
            {
                iShareUiListener = new QQShareUiListener();
            }

            Tencent.setIsPermissionGranted(true);
            // If the file cannot be decoded, this becomes an empty string, and that empty path is
            // still passed on as the image to share.
            filePath = compressImageByFilePath(filePath);

            final Bundle params = new Bundle();
            params.putString("imageLocalUrl",filePath);
            // req_type 5: share a local image
            params.putInt("req_type",5);
            String appName = RGActivityHelper.getCurrentActivity().getResources().getString(R.string.app_name);
            params.putString("appName",appName);

            mTencent.shareToQQ(
                    RGActivityHelper.getCurrentActivity(), params, iShareUiListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Scales by the ratio of 1280 to the longer side and writes an 80-quality JPEG to one fixed
     * file in the writable path, overwriting the previous one. For example, 2560x1440 gives r =
     * 0.5 and a 1280x720 output.
     */
    private String compressImageByFilePath(String filePath){
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        if(bmp == null) return  "";
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();
        // Both sides must be below 1280 to skip scaling. A 1280x900 image still goes through with
        // r = 1 and is re-encoded at its own size.
        if(imgHeight < 1280 && imgWidth < 1280){
            return filePath;
        }
        float base_r = 1280.0f;
        String outfileName = Cocos2dxHelper.getWritablePath() + "/shareImageQQ_temp.jpg";
        float r = base_r;
        // Square images take the width branch, which gives the same ratio.
        if(imgHeight > imgWidth){
            r = base_r / imgHeight;
        }else{
            r = base_r / imgWidth;
        }

        int dstWidth = (int)(imgWidth * r);
        int dstHeight = (int) (imgHeight * r);
        bmp = Bitmap.createScaledBitmap(bmp, dstWidth, dstHeight, true);
        try {
            File dest = new File(outfileName);
            FileOutputStream out = new FileOutputStream(dest);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
            Log.d(Tag, "The temp pic is save to your phone!");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The temp path is returned even when writing failed, because the exception is only
        // logged.
        return outfileName;
    }

    /**
     * Builds a content URI for an existing file through the app's FileProvider and grants the QQ
     * package read access to it. Returns null for a null or missing file.
     */
    public String getFileUri(Context c, File file){
        if (file != null && file.exists()) {
            Uri uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", file);
            c.grantUriPermission("com.tencent.mobileqq", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            return uri.toString();
        }
        return null;
    }

    public void clearUIListener(){
        iUiListener = null;
    }

    public void clearShareUIListener(){
        iShareUiListener = null;
    }

    /**
     * Other request codes are ignored. If the login listener was already cleared, null is passed
     * as the listener.
     */
    public void onActivityResultQQ(int requestCode, int resultCode, Intent data){
        // 11101: QQ login request code
        if (requestCode == 11101)
        {
            Log.d(Tag, "requestCode:" + requestCode);
            Log.d(Tag, "resultCode:" + resultCode);
            Tencent.onActivityResultData(requestCode,resultCode, data, iUiListener);
        }
    }

    private class QQUiListener implements IUiListener {
        protected void doComplete(JSONObject values)
        {
            RGCocosCallbackHelper.GetPFCodeCallBack(values.toString(), "");
        }

        @Override
        public void onComplete(Object response) {
            if (null == response) {
                Log.d(Tag, "LOGIN QQ RETURN NULL!!!");
                RGCocosCallbackHelper.GetPFCodeCallBack("", "LOGIN QQ ERROR!!!");
                QQApiUtil.getInstance().clearUIListener();
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() != 0) {
                Log.d(Tag, "LOGIN QQ SUCCESS!!!");
                doComplete(jsonResponse);
                QQApiUtil.getInstance().clearUIListener();
                return;
            }
            Log.d(Tag, "LOGIN QQ RETURN NULL!!!");
            RGCocosCallbackHelper.GetPFCodeCallBack("", "LOGIN QQ ERROR!!!");
            QQApiUtil.getInstance().clearUIListener();
        }

        @Override
        public void onError(UiError e) {
            Log.d(Tag, "LOGIN QQ ERROR!!!");
            RGCocosCallbackHelper.GetPFCodeCallBack("", "LOGIN QQ ERROR!!!");
            QQApiUtil.getInstance().clearUIListener();
        }

        @Override
        public void onCancel() {
            Log.d(Tag, "LOGIN QQ CANCEL!!!");
            RGCocosCallbackHelper.GetPFCodeCallBack("", "LOGIN QQ CANCEL!!!");
            QQApiUtil.getInstance().clearUIListener();
        }

        /**
         * Warnings are only logged and keep the listener attached.
         */
        @Override
        public void onWarning(int code) {
            Log.d(Tag, Integer.toString(code));
        }
    }

    private class QQShareUiListener implements IUiListener {
        protected void doComplete(JSONObject values)
        {

        }

        /**
         * Share outcomes are not reported back; each one only clears the share listener.
         */
        @Override
        public void onComplete(Object response) {
            QQApiUtil.getInstance().clearShareUIListener();
        }

        @Override
        public void onError(UiError e) {
            Log.d(Tag, e.toString());
            QQApiUtil.getInstance().clearShareUIListener();
        }

        @Override
        public void onCancel() {
            QQApiUtil.getInstance().clearShareUIListener();
        }

        @Override
        public void onWarning(int code) {
            Log.d(Tag, Integer.toString(code));
        }
    }
}
