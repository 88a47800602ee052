/*
 * Copies an image file into the MediaStore images collection and reports the outcome with a toast.
 * The public request checks the Android version and the storage grant before it calls the private
 * copier.
 */
package com.util.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves a shared image to the device's pictures. Before Android 10 that needs the storage
 * permission: without it the user is asked for it instead, and saves on the next request.
 */
public class PermissionSupervisor {
    /**
     * The request code used with requestPermissions, so the permission result can be matched to
     * this request.
     */
    public static final int REQUEST_SAVE_PERMISSIONS = 2001;
    private static PermissionSupervisor _instance;

    /**
     * Lazily creates one shared instance on the first call.
     */
    public static PermissionSupervisor getInstance() {
        if (_instance == null) {
            _instance = new PermissionSupervisor();
        }
        return _instance;
    }

    public void requestSavePermissions(Activity activity, String path) {
        // Build.VERSION_CODES.Q is API 29. On newer systems the write goes through MediaStore and
        // needs no storage grant, so the check applies only below it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE_PERMISSIONS);
            return;
        }
        boolean saved = saveImage(activity, new File(path));
        Toast.makeText(activity, saved ? "图片已保存到相册" : "图片保存失败", Toast.LENGTH_SHORT).show();
    }

    private boolean saveImage(Activity activity, File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        // The type is chosen by a case-sensitive suffix, so "a.png" gives image/png while "a.PNG"
        // or "a.webp" gives image/jpeg.
        values.put(MediaStore.Images.Media.MIME_TYPE, file.getName().endsWith(".png") ? "image/png" : "image/jpeg");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        } else {
            // Before Q, MediaStore needs an absolute DATA path. mkdirs makes sure the public
            // Pictures folder exists first.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            values.put(MediaStore.Images.Media.DATA, new File(dir, file.getName()).getAbsolutePath());
        }
        ContentResolver resolver = activity.getContentResolver();
        // A null uri means no row was created, so nothing needs removing.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            // Any failure, including a failed open or read, deletes the row just inserted so that
            // no empty image entry remains.
            resolver.delete(uri, null, null);
            return false;
        }
    }
}
