/*
 * Checks the sharing helpers against a faked WeChat API and Robolectric's content resolver and
 * dialogs. png() makes blank PNGs of a given size and decode() reads them back, so the tests
 * compare sizes rather than pixels. A mini-program card fetches its thumbnail from a served URL.
 * The drawer opened by ShareImageSNS sends a 3840x2160 screenshot to the WeChat timeline, to QQ as
 * a compressed copy, or to Pictures, and it closes on cancel. getFileUri on both helpers maps an
 * existing file to a FileProvider content URI and gives null for a missing or null file.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.velvatro.AppTestBase;
import com.velvatro.ap.worldbattle.R;
import com.velvatro.ap.worldbattle.qqapi.QQApiUtil;
import com.velvatro.sdkManager.RGSDKManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {
    /**
     * A new ARGB_8888 bitmap is fully transparent. PNG ignores the quality of 100, so only the
     * width and height carry meaning.
     */
    private static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * BitmapFactory gives null for bytes it cannot decode, which would make the size assertions
     * throw NullPointerException.
     */
    private static Bitmap decode(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Test
    public void shareSendsTheMiniProgramCardWithItsThumbnail() throws Exception {
        launch();
        // Consent is given so that PlatformHelper has its api, as LaunchTest shows. Requests sent
        // to WeChat collect in the list returned by fakeWeChat.
        RGSDKManager.rg_authPermissions();
        List<BaseReq> sent = fakeWeChat(null);
        String url = serve(200, "image/png", body -> png(200, 100));
        // Share is expected to send a session-scene mini-program card whose webpageUrl is the
        // invite link and whose thumbnail keeps the served PNG's 200-pixel width. It should also
        // log an rgwechatshare statistic.
        PlatformHelper.getInstance().Share("1", "https://game.example/invite?id=7", "Join me", url + "thumb.png");

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("Join me", req.message.title);
        assertEquals("https://game.example/invite?id=7", ((WXMiniProgramObject) req.message.mediaObject).webpageUrl);
        assertEquals(200, decode(req.message.thumbData).getWidth());
        assertTrue(logs("StatisticsHelper").get(0).contains("rgwechatshare"));
    }

    /**
     * Opens the share drawer for a local image path with fixed content and title strings, and
     * returns it only once it is showing.
     */
    private Dialog openDrawer(AppActivity activity, String local) {
        PlatformHelper.getInstance().ShareImageSNS(local, "content", "title");
        Dialog drawer = ShadowDialog.getLatestDialog();
        assertTrue(drawer.isShowing());
        return drawer;
    }

    /**
     * Writes a 3840x2160 PNG into the files dir, large enough that the timeline and QQ paths must
     * scale it down.
     */
    private File bigImage(AppActivity activity) throws Exception {
        File image = new File(activity.getFilesDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(png(3840, 2160));
        }
        return image;
    }

    @Test
    public void drawerSharesToTheTimelineScaled() throws Exception {
        AppActivity activity = launch();
        RGSDKManager.rg_authPermissions();
        List<BaseReq> sent = fakeWeChat(null);
        Dialog drawer = openDrawer(activity, bigImage(activity).getPath());
        // The timeline button is expected to close the drawer and send a timeline request. The
        // image is halved from 3840x2160 to 1920x1080, and the thumbnail is cut to 512x288 (3840 /
        // 7.5), both keeping 16:9.
        drawer.findViewById(R.id.btn_pyq).performClick();
        assertFalse(drawer.isShowing());

        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        Bitmap image = decode(((WXImageObject) req.message.mediaObject).imageData);
        Bitmap thumb = decode(req.message.thumbData);
        assertEquals("1920x1080 512x288", image.getWidth() + "x" + image.getHeight() + " " + thumb.getWidth() + "x" + thumb.getHeight());
    }

    @Test
    public void drawerHandsQQTheCompressedCopy() throws Exception {
        AppActivity activity = launch();
        // QQ is started for result with a content URI to shareImageQQ_temp.jpg in files, while
        // imageLocalUrl carries the copy's file path. The copy is 1280 px wide, a third of the
        // 3840-pixel source.
        openDrawer(activity, bigImage(activity).getPath()).findViewById(R.id.btn_qq).performClick();
        Intent toQQ = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.tencent.mobileqq", toQQ.getPackage());
        assertEquals("content://com.velvatro.ap.worldbattle.fileprovider/files/shareImageQQ_temp.jpg", toQQ.getData().toString());
        Bitmap copy = BitmapFactory.decodeFile(toQQ.getStringExtra("imageLocalUrl"));
        assertEquals(1280, copy.getWidth());
    }

    @Test
    public void drawerSavesToPicturesOrCloses() throws Exception {
        AppActivity activity = launch();
        File image = bigImage(activity);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The stream is registered at EXTERNAL_CONTENT_URI/1, the row the save is expected to
        // insert, so the bytes written there can be counted.
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"), saved);
        // Saving is expected to insert a row named after the file under Pictures, write exactly as
        // many bytes as the file holds, and toast the saved message.
        openDrawer(activity, image.getPath()).findViewById(R.id.btn_save).performClick();
        ContentValues values = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("screenshot.png", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("Pictures", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals(image.length(), saved.size());
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());

        // A second drawer for the same image is expected to be dismissed by its cancel button.
        Dialog drawer = openDrawer(activity, image.getPath());
        drawer.findViewById(R.id.btn_cancel).performClick();
        assertFalse(drawer.isShowing());
    }

    @Test
    public void fileUrisAreContentUrisForExistingFiles() throws Exception {
        AppActivity activity = launch();
        File file = new File(activity.getFilesDir(), "share.txt");
        Files.write(file.toPath(), "x".getBytes());
        // For an existing file in the files dir, both helpers give the same FileProvider URI under
        // the files path.
        assertEquals("content://com.velvatro.ap.worldbattle.fileprovider/files/share.txt",
                PlatformHelper.getInstance().getFileUri(activity, file));
        assertEquals("content://com.velvatro.ap.worldbattle.fileprovider/files/share.txt",
                QQApiUtil.getInstance().getFileUri(activity, file));
        // A file that does not exist and a null file both give null.
        assertNull(PlatformHelper.getInstance().getFileUri(activity, new File(activity.getFilesDir(), "missing.txt")));
        assertNull(QQApiUtil.getInstance().getFileUri(activity, null));
    }
}
