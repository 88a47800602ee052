/*
 * Streams one HTTP download to a file off the UI thread. It reports percentage progress, then
 * either hands off to install or shows a failure toast. AsyncTask runs onPreExecute,
 * doInBackground and then onPostExecute or onCancelled in that order. The error string returned by
 * the background step decides which outcome follows.
 */
package com.velvatro.helper;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.RGActivity.RGActivityHelper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new apk into RGUpgradeHelper.apkFile, showing the progress in the dialog, and
 * installs it once the file is complete. The url is the one given to the constructor.
 */
public class DownloadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "DownloadTask";
    private final String url;
    private final ProgressDialog dialog;

    public DownloadTask(String url, ProgressDialog dialog) {
        this.url = url;
        this.dialog = dialog;
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    /**
     * Returns null once the whole file is written, else the reason it is not.
     */
    @Override
    protected String doInBackground(String... unused) {
        // The varargs are ignored; the download always uses the url field.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "HTTP " + conn.getResponseCode();
            }
            // getContentLength gives -1 when the server sends no length. Every check on total
            // requires it to be positive, which also prevents division by zero.
            long total = conn.getContentLength();
            long done = 0;
            try (InputStream in = conn.getInputStream();
                 OutputStream out = new FileOutputStream(RGUpgradeHelper.apkFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    // Checked once per chunk, so a cancel takes effect at most one buffer later.
                    if (isCancelled()) {
                        return "cancelled";
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // The long arithmetic avoids overflow on large files. For example, 4096 of
                        // 8192 bytes gives 4096*100/8192 = 50.
                        publishProgress((int) (done * 100 / total));
                    }
                }
            }
            // With a known length, a short stream is reported as incomplete. With an unknown
            // length, reaching end of stream counts as success.
            return total > 0 && done != total ? "incomplete" : null;
        } catch (Exception e) {
            Log.d(TAG, e.toString());
            return e.toString();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        // The dialog switches to a 0-100 bar only once the first progress value arrives. Without a
        // known length it keeps its initial state.
        dialog.setIndeterminate(false);
        dialog.setMax(100);
        dialog.setProgress(progress[0]);
    }

    @Override
    protected void onPostExecute(String error) {
        dialog.dismiss();
        if (error == null) {
            RGUpgradeHelper.installApk();
        } else {
            Toast.makeText(RGActivityHelper.getContext(), "下载失败: " + error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCancelled(String error) {
        dialog.dismiss();
        RGUpgradeHelper.apkFile.delete();
        Toast.makeText(RGActivityHelper.getContext(), "下载已取消", Toast.LENGTH_LONG).show();
    }
}
