/*
 * Downloads an update APK behind a progress dialog and hands the downloaded file to the system
 * installer. doUpgrade stores the URL statically and, on the UI thread, builds a non-dismissable
 * dialog and starts a DownloadTask bound to it; cancelling the dialog cancels the task. installApk
 * later wraps apkFile, kept in the external cache directory, in a FileProvider URI. On Android 8
 * and later it first sends the user to the unknown-sources settings screen when install permission
 * is missing. When Rom.isMiui() is true, a warning dialog must be confirmed before installation
 * starts.
 */
package com.velvatro.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.RGActivity.RGActivityHelper;
import com.util.Rom;

import java.io.File;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;

public class RGUpgradeHelper {
    /**
     * Resolved when the class is first loaded, so AppActivity's context must already exist by
     * then; installApk reads this same path.
     */
    public static File apkFile = new File(AppActivity.getContext().getExternalCacheDir(), "WorldBattle.apk");
    private static final String TAG = RGUpgradeHelper.class.getName();

    /**
     * Returns true as soon as the work is posted; the download runs later and its outcome is not
     * reflected in the return value.
     */
    public static boolean doUpgrade(String url) {
        Log.d(TAG, "doUpgrade:" + url);
        // Stored before posting so the Runnable can read it; a second call before the Runnable
        // runs replaces the URL for both.
        downUrl = url;
        ((Cocos2dxActivity) AppActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final ProgressDialog dialog = new RGProgressDialog(AppActivity.getContext(), AlertDialog.THEME_HOLO_DARK);
                dialog.setMessage("下载中......(点击屏幕3次取消下载)");
                dialog.setIndeterminate(true);
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // Back key and outside touches do not dismiss the dialog, so the cancel listener
                // below runs only when cancel() is called on the dialog in code.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                final DownloadTask downloadTask = new DownloadTask(downUrl, dialog);
                downloadTask.execute("the url to the file you want to download");
                // set cancel listener
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Log.d(TAG, "doUpgrade:cancel");
                        // Passing true allows the running download to be interrupted rather than
                        // only flagged.
                        downloadTask.cancel(true);
                    }
                });
            }
        });
        Log.d(TAG, "###########doUpgrade:initOk");
        return true;
    }

    private static void notifyTapRightButton(Context context) {
        // The application context is used so the toast does not depend on the dialog's window; it
        // is shown three times in a row from the confirm button, which queues them back to back
        // and keeps the hint on screen longer.
        Toast toast = Toast.makeText(context.getApplicationContext(), "请点击最下方的安装或继续安装，否则会丢失账号", Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 250);
        toast.show();
    }

    private static String downUrl;

    /**
     * Request code for the unknown-sources settings screen, used to recognise its result in the
     * current activity.
     */
    public static final int ApkPermCode = 44944;

    public static void installApk() {
        final Context context = AppActivity.getContext();
        // Does nothing until a file exists at apkFile, e.g. when the download has not finished.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        final Intent installIntent = new Intent();
        installIntent.setAction(Intent.ACTION_VIEW);
        // Lets the installer read the content URI produced by FileProvider.
        installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The authority is the package name plus ".fileprovider" and has to match a provider
        // declared for this app, or getUriForFile throws.
        installIntent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile),
                "application/vnd.android.package-archive");
        // Without install permission on API 26+, the settings screen opens and the method returns,
        // so installApk has to be called again once permission is granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(!context.getPackageManager().canRequestPackageInstalls()){
                Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                        Uri.parse("package:" + context.getPackageName()));
                RGActivityHelper.getCurrentActivity().startActivityForResult(permissionIntent, ApkPermCode);
                return;
            }
        }
        // On this ROM the install intent is started only from the dialog's confirm button, after
        // the hint toasts.
        if (Rom.isMiui()) {
            AlertDialog alertDialog = new AlertDialog.Builder(AppActivity.getContext()).create();
            alertDialog.setTitle("提示");
            alertDialog.setMessage("稍后请点击右下角安装按钮\n切记不要点\"去游戏中心安装\"\n会丢账号!!");
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "确定",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            notifyTapRightButton(context);
                            notifyTapRightButton(context);
                            notifyTapRightButton(context);
                            RGActivityHelper.getCurrentActivity().startActivity(installIntent);
                        }
                    });
            alertDialog.show();
        } else {
            RGActivityHelper.getCurrentActivity().startActivity(installIntent);
        }
    }
}
