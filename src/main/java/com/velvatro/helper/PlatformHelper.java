/*
 * Connects the game to outside login and share services and manages a switchable app icon.
 * initPlatformAipByAuthed must run first: it creates the WX api object that LoginWX, Share and
 * shareLocalImageToWX use, and it sets whether WX login is offered. getLoginCode sends a platform
 * key to the matching login helper. Share sends a mini-program card, and ShareImageSNS opens a
 * bottom sheet that routes a local image to WX chat, WX timeline, QQ or a save request. Icon
 * changes go through two preference keys: setAppIcon stores a pending index and doChangeAppIcon
 * applies it.
 */
package com.velvatro.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.RGActivity.RGActivityHelper;
import com.velvatro.ap.worldbattle.R;
import com.velvatro.ap.worldbattle.douyin.DouYinApiUtil;
import com.velvatro.ap.worldbattle.qqapi.QQApiUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.util.SharePreferenceUtil;
import com.util.permission.PermissionSupervisor;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class PlatformHelper {
   public static final String Tag = "PlatformHelper";
  public static final String  APP_ID = "YOUR_WX_APP_ID";

  public static final boolean NeedRealNameVerify = true;
  public static final boolean CanUploadHeadPic = false;
  /**
   * Null until regToWx runs; the WX calls in this class use it without a null check.
   */
  public IWXAPI api;
  private static PlatformHelper _instance;
  /**
   * Starts true and is replaced in regToWx by whether the WX app is installed, so canLogin(PF_WX)
   * is true before registration.
   */
  private boolean _canLoginWX = true;
  /**
   * No code here changes it, so canLogin(PF_DY) returns true.
   */
  private boolean _canLoginDY=true;
  public static final boolean UseNewPayFlow = false;
  public static final String PF_WX = "appwx";
  public static final String PF_QC = "appquick";
  public static final String PF_MB = "appmobile";
  public static final String PF_QQ = "appqq";
    public static final String PF_GP = "googleplay";
    public static final String PF_FB = "appfb";
    public static final String PF_DY = "appdouyin";
    /**
     * Component class names the icon switch chooses from; a stored index is valid only from 0 to
     * length-1, here 0 or 1.
     */
    private String[] iconList = {
        "org.cocos2dx.javascript.AppActivity.icon0",
        "org.cocos2dx.javascript.AppActivity.icon1",
    };
  public static PlatformHelper getInstance() {
        if (_instance == null) {
            _instance = new PlatformHelper();
        }
        return _instance;
    }

  public void initPlatformApi(){ 
  }
  /**
   * Must run before any WX login or share. regToWx creates api and checks for the installed app,
   * then the Douyin SDK is initialised.
   */
  public void initPlatformAipByAuthed(){
      regToWx();
      regToDouyin();
  }

  public String getServerFlag(){
        return "appandroid";
  }
  public String getFBGameHeadInfo(){
        return "";
  }
 public String getDeviceIdCache(){
    return "";
 }
 public void resetDeviceIDCache(){
 }
 public  String getRealDeviceID() {
      return "";
  }

   /**
    * Keys not listed return false; a null key throws NullPointerException, as any String switch
    * does.
    */
   public boolean canLogin(String platformType){
        switch(platformType){
            case PF_WX: return _canLoginWX;
            case PF_QC: return false;
            case PF_MB: return true;
            case PF_QQ:return true;
            case PF_GP:return false;
            case PF_FB:return false;
            case PF_DY:return _canLoginDY;
        }
        return false;
    }
    /**
     * Every key, listed or not, returns false.
     */
    public boolean CanPFShare(String platformType){
        switch(platformType){
            case PF_WX: return false;
            case PF_QC: return false;
            case PF_MB: return false;
            case PF_QQ:return false;
            case PF_GP: return false;
            case PF_FB:return false;
            case PF_DY:return false;
        }
        return false;
    }
  public boolean needGuestLogin() {
    return false;
    }

    /**
     * Starts the login flow for one platform key; keys without a flow and unknown keys do nothing.
     */
    public void getLoginCode(String platformType){
        switch(platformType){
            case PF_WX: LoginWX();break;
            case PF_QC: break;
            case PF_MB: SmsAutoHelper.getInstance().doAuthLogin();break;
            case PF_QQ: QQApiUtil.getInstance().login(RGActivityHelper.getContext());break;
            case PF_GP: break;
            case PF_FB: break;
            case PF_DY:DouYinApiUtil.getInstance().loginDouyin();break;
        }

    }
    /**
     * Sends an auth request for the snsapi_userinfo scope with a fixed state; api must already be
     * set by initPlatformAipByAuthed.
     */
    public void LoginWX() {
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "123";
        api.sendReq(req);
    }

    public void loginGuest() {
    }

    public boolean isGuestUser() {
      return false;
    }
    public void loginSNSWithInfo(String platform) {

    }
   public void LoginSNS(String platform){

   }
   public void LoginPF(String platform){

   }

    public void showExtraSplashs(){
    }


    public void CustomPerformaceTrace(String name,String steps){
    }

    /**
     * scenceID is ignored, and the share goes to a WX chat.
     */
    public void Share(String scenceID, String url, String title, String imgUrl) {
        Share(url, title, imgUrl);
    }

    /**
     * Sends a mini-program card whose webpageUrl and path are both the given url. getBitmap
     * downloads the thumbnail on the calling thread, and if it yields null the card goes without
     * one. The share event is recorded right after sendReq, whatever its outcome.
     */
    public void Share(String url, String title, String imgUrl) {

        WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
        miniProgramObj.webpageUrl=url;
        miniProgramObj.userName="YOUR_MINI_PROGRAM_ID";
        miniProgramObj.path=url;
        miniProgramObj.withShareTicket=true;
        miniProgramObj.miniprogramType=WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
        msg.title = title;
        Bitmap bmp = getBitmap(imgUrl);
        if(bmp!=null){
            msg.setThumbImage(bmp);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.scene=SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
        RGEventDotHelper.do_ModEvent_WechatShare();
    }

    /**
     * Downloads and decodes an image from url, returning null on any failure.
     */
    public Bitmap getBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        try {
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            // A non-HTTP URL makes this cast throw. When the server sends no length, -1 makes the
            // BufferedInputStream constructor throw. Both are caught and give null, so Share goes
            // out without a thumbnail; a stream already open is closed.
            int length = ((HttpURLConnection) conn).getContentLength();
            conn.connect();
            is = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is, length);

            // decodeStream gives null for data it cannot decode, which Share treats like a failed
            // download.
            bm = BitmapFactory.decodeStream(bis);

            bis.close();
            is.close();   // 关闭流
        } catch (Exception e) {
            e.printStackTrace();
            try { if (is != null) is.close(); } catch (Exception ignored) { }
        }
        return bm;
    }

    public boolean CanShareImageSNS(){
     return true;
    }
    public void ShareImageSNS(String local,String content,String title){
            // The dialog and its views are built inside runOnUiThread, so this can be called from
            // any thread.
            RGActivityHelper.getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Dialog mShareDialog = new Dialog(RGActivityHelper.getCurrentActivity(), R.style.BottomDialog);
                    LinearLayout root = (LinearLayout) LayoutInflater.from(RGActivityHelper.getCurrentActivity()).inflate(
                            R.layout.dialog_sharepic_drawer, null);
                    // Gives press feedback: the cancel button turns grey while held and the others
                    // shrink to 80 %, restored on up, cancel or outside. Returning false lets the
                    // click listeners still fire.
                    View.OnTouchListener touchListener = new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    if (v.getId() == R.id.btn_cancel) {
                                        v.setBackgroundColor(Color.parseColor("#CCCCCC"));
                                    } else {
                                        v.setScaleX(0.8f);
                                        v.setScaleY(0.8f);
                                    }
                                    break;
                                case MotionEvent.ACTION_UP:
                                case MotionEvent.ACTION_CANCEL:
                                case MotionEvent.ACTION_OUTSIDE:
                                    if (v.getId() == R.id.btn_cancel) {
                                        v.setBackgroundColor(Color.parseColor("#ffffff"));
                                    } else {
                                        v.setScaleX(1.0f);
                                        v.setScaleY(1.0f);
                                    }
                                    break;
                            }
                            return false;
                        }
                    };
                    // Each target button runs its action and then dismisses the sheet. In
                    // shareLocalImageToWX, 1 sends to a WX chat and 2 to the WX timeline.
                    root.findViewById(R.id.btn_wechat).setOnTouchListener(touchListener);
                    root.findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(Tag,local);
                            shareLocalImageToWX(local,1);
                            mShareDialog.dismiss();
                        }
                    });
                    root.findViewById(R.id.btn_pyq).setOnTouchListener(touchListener);
                    root.findViewById(R.id.btn_pyq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(Tag,local);
                            shareLocalImageToWX(local,2);
                            mShareDialog.dismiss();
                        }
                    });
                    root.findViewById(R.id.btn_qq).setOnTouchListener(touchListener);
                    root.findViewById(R.id.btn_qq).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(Tag,local);
                            QQApiUtil.getInstance().shareLocalImage(local);
                            mShareDialog.dismiss();
                        }
                    });
                    root.findViewById(R.id.btn_save).setOnTouchListener(touchListener);
                    root.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(Tag,local);
                            // Saving goes to the permission helper along with the file path.
                            PermissionSupervisor.getInstance().requestSavePermissions(RGActivityHelper.getCurrentActivity(),local);
                            mShareDialog.dismiss();
                        }
                    });
                    root.findViewById(R.id.btn_cancel).setOnTouchListener(touchListener);
                    root.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mShareDialog.dismiss();
                        }
                    });
                    mShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    mShareDialog.setContentView(root);
                    Window dialogWindow = mShareDialog.getWindow();
                    // Anchored to the bottom and stretched to the screen width in pixels, so it
                    // opens as a full-width sheet.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    DisplayMetrics d = RGActivityHelper.getCurrentActivity().getResources().getDisplayMetrics();
                    lp.width = d.widthPixels;
                    dialogWindow.setAttributes(lp);
                    mShareDialog.show();
                }
            });

    }

    /**
     * Loads the file, caps its longer side at 1920 pixels and sends it to WX with a smaller
     * thumbnail. A missing or undecodable file makes decodeFile return null, and nothing is sent;
     * exceptions are printed and dropped.
     */
    private void shareLocalImageToWX(String local,int opt) {
        try{
            Bitmap bmp = BitmapFactory.decodeFile(local);
            if(bmp!=null) {
                Bitmap tb = null;
                int maxWH = 1920;
                int h = bmp.getHeight();
                int w = bmp.getWidth();
                // Only images with a side over 1920 are scaled, keeping the aspect ratio:
                // 4000x3000 gives a ratio of 0.48 and becomes 1920x1440.
                if (h > maxWH || w > maxWH) {
                    float scaleRatio = 1;
                    if (h > w) {
                        scaleRatio = maxWH / (float) h;
                    } else {
                        scaleRatio = maxWH / (float) w;
                    }
                    h = (int) (h * scaleRatio);
                    w = (int) (w * scaleRatio);
                    tb = Bitmap.createScaledBitmap(bmp, w, h, true);
                }
                Log.d(Tag, Integer.toString(h));
                Log.d(Tag, Integer.toString(w));
                if(bmp==null){
                    Log.d(Tag,"bmp error");
                }
                WXImageObject imgObj = new WXImageObject(tb!=null?tb:bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                // The thumbnail is half the sent size unless a side still exceeds 720; then its
                // longer side becomes 512, so 1920x1440 gives 512x384, while 600x400 gives
                // 300x200. It is scaled from the original bitmap. An image 1 pixel wide or high
                // gives a zero thumbnail side, which createScaledBitmap rejects, so the catch ends
                // the share.
                int w2 = w / 2;
                int h2 = h / 2;
                if(w>720||h>720){
                    float thumbRatio = 1;
                    if (h > w) {
                        thumbRatio = 512 / (float) h;
                    } else {
                        thumbRatio = 512 / (float) w;
                    }
                     h2 = (int) (h * thumbRatio);
                     w2 = (int) (w * thumbRatio);
                }
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, w2, h2, true);
                // Both source bitmaps are recycled only after the image object and the thumbnail
                // have been built from them.
                bmp.recycle();
                if (tb != null) {
                    tb.recycle();
                }
                msg.setThumbImage(thumbBmp);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = "320111";
                req.message = msg;
                // opt 2 targets the timeline; any other value goes to a chat.
                if(opt==2){
                   req.scene = SendMessageToWX.Req.WXSceneTimeline;
                }else{
                   req.scene = SendMessageToWX.Req.WXSceneSession;
                }

                api.sendReq(req);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
      /**
       * Returns null for a null or missing file. Otherwise it gets a content URI from the
       * FileProvider registered under the package name plus ".fileprovider" and grants read access
       * on it to the package named in the call.
       */
      public String getFileUri(Context context, File file) {
        if (file == null || !file.exists()) {
            return null ;
        }

        Uri fileUri = FileProvider.getUriForFile(context,
                context.getPackageName() + ".fileprovider", file);

        context.grantUriPermission("com.tencent.mm", fileUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return fileUri.toString();
    }

    public void onActivityResultPlatform(int requestCode, int resultCode, Intent data){
       // Every result goes to the QQ helper first, whatever its request code.
       QQApiUtil.getInstance().onActivityResultQQ(requestCode, resultCode, data);
        // Only the ApkPermCode request starts the APK install. A non-OK result shows a retry
        // toast instead.
        if (requestCode == RGUpgradeHelper.ApkPermCode){
            if (resultCode == Activity.RESULT_OK) {
                RGUpgradeHelper.installApk();
            } else {
                Toast.makeText(RGActivityHelper.getContext(), "未获得应用安装权限！请重试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void getPgsInfo() {
    }

    public boolean isSupportGetPGSInfo() {
        return false;
    }

    /**
     * Applies a pending icon choice once; a pending index of -1 or one outside iconList does
     * nothing. The pending key is reset before switching and again on any exception, so a failed
     * switch is not retried. The chosen component is enabled before the others are disabled, and
     * DONT_KILL_APP keeps the process running through the change.
     */
    public void doChangeAppIcon() {
        try {
            int newIconIndex = SharePreferenceUtil.getSharePreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
            if (newIconIndex < 0 || newIconIndex >= iconList.length){
                return;
            }
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "CUR_APP_ICON_INDEX", newIconIndex);
            PackageManager packageManager = RGActivityHelper.getContext().getPackageManager();
            ComponentName componentName = new ComponentName(RGActivityHelper.getContext().getPackageName(),iconList[newIconIndex]);
            packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_ENABLED,PackageManager.DONT_KILL_APP);
            for (int i = 0; i < iconList.length; i++) {
                if (i == newIconIndex) continue;
                componentName = new ComponentName(RGActivityHelper.getContext().getPackageName(), iconList[i]);
                packageManager.setComponentEnabledSetting(componentName,PackageManager.COMPONENT_ENABLED_STATE_DISABLED,PackageManager.DONT_KILL_APP);
            }
        }catch (Exception e){
            SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", -1);
        }
    }

    public static void openStore() {
    }

    /**
     * Creates the WX api with signature checking on, registers APP_ID, and sets _canLoginWX from
     * whether the WX app is installed.
     */
    private void regToWx(){
       api = WXAPIFactory.createWXAPI(RGActivityHelper.getContext(), APP_ID,true);
        api.registerApp(APP_ID);
        _canLoginWX = api.isWXAppInstalled();
    }
    private  void regToDouyin(){
        DouYinApiUtil.getInstance().initSdk();
    }

    public void openInAppReview() {
    }


    public boolean isGPStroreInstalled() {
        return false;
    }

    ///---------Sms
    public void setGetSMSTokenUrl(String url){
        SmsAutoHelper.getInstance().setGetSMSTokenUrl(url);
    }

    ///切换图标
    public void setAppIcon(int iconIndex){
       // Only records the choice, and doChangeAppIcon applies it; asking for the current index
       // does nothing. With no current index recorded, index 1 is not stored and any other is, so
       // setAppIcon(0) queues 0. Once a current index exists, any different value is stored, and
       // doChangeAppIcon later discards out-of-range ones.
       int curIconIndex = SharePreferenceUtil.getSharePreferenceInt(RGActivityHelper.getContext(), "CUR_APP_ICON_INDEX", -1);
       if (curIconIndex == iconIndex){
           return;
       }
       if (curIconIndex == -1){
          if (iconIndex != 1){
              SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", iconIndex);
          }
       }else{
          SharePreferenceUtil.setPreferenceInt(RGActivityHelper.getContext(), "APP_ICON_INDEX", iconIndex);
      }
    }


    public boolean startUpdateService(String url){
        return false;
    }

    public void handleEnterGame() {
    }

    public void onSyncGameDataActivatedReport(){

    }

    /**
     * Returns the fixed status -1.
     */
    public int getRealNameStatus(){
        return -1;
    }

    public void checkAgeSignal(){
    }

    public  void checkAgeVerify(String userId){
    }

    public void doFBAppRequest(){
    }
}
