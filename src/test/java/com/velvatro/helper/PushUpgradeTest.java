/*
 * Exercises the push and self-upgrade helpers in a launched app under Robolectric shadows. The
 * push tests check the registration token and local notifications that are scheduled through
 * AlarmManager, fired, shown, and cancelled either one by one or all together. Each upgrade test
 * except the MIUI one goes through upgrade(), which serves the apk array after an optional delay,
 * denies install permission and starts the download. The tests then check the unknown-sources
 * settings request, the toast on refusal, the installer intent, the three-tap cancel of the
 * progress dialog, and the MIUI warning shown before the installer.
 */
package com.velvatro.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.MotionEvent;

import com.velvatro.AppTestBase;
import com.velvatro.sdkManager.RGSDKManager;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

public class PushUpgradeTest extends AppTestBase {
    @Test
    public void registrationGivesThePushToken() {
        AppActivity activity = launch();
        // rg_authPermissions records consent, as LaunchTest shows, before the token is read. The
        // token is expected to be 32 characters long and to appear as token:<token> in the first
        // PushHelper log entry.
        RGSDKManager.rg_authPermissions();
        String token = PushHelper.getInstance().getPushToken(activity);
        assertEquals(32, token.length());
        assertTrue(logs("PushHelper").get(0).contains("token:" + token));
    }

    @Test
    public void localPushIsScheduledShownAndCancelled() throws Exception {
        AppActivity activity = launch();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The due time is taken before scheduling, moved 90 s ahead and cut to the whole minute.
        // The assertion accepts that minute or the one after it. For example, scheduling at
        // 10:00:45 gives 10:02:15, which is cut to 10:02:00, so an alarm at 10:02:00 or 10:03:00
        // passes.
        Calendar due = Calendar.getInstance();
        PushHelper.getInstance().addLocalPush(activity, "Troops ready", "Come back", "1", 90);
        due.add(Calendar.SECOND, 90);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime == due.getTimeInMillis() || alarm.triggerAtTime == due.getTimeInMillis() + 60000);

        // Firing the alarm runs its PendingIntent. The lambda gives null rather than false until
        // exactly one notification is active.
        alarms.fireAlarm(alarm);
        await(() -> notifications.getActiveNotifications().length == 1 ? true : null);
        Notification shown = notifications.getActiveNotifications()[0].getNotification();
        assertEquals("Troops ready", shown.extras.getString(Notification.EXTRA_TITLE));
        // cancel takes the notification id as a string, and that id alone is expected to remove
        // the shown notification.
        PushHelper.getInstance().cancel(String.valueOf(notifications.getActiveNotifications()[0].getId()));
        assertEquals(0, notifications.getActiveNotifications().length);

        PushHelper.getInstance().addLocalPush(activity, "a", "b", "2", 600);
        PushHelper.getInstance().addLocalPush(activity, "c", "d", "3", 900);
        PushHelper.getInstance().addLocalPush(activity, "e", "f", "4", 1200);
        // The int extra "id" (0 if absent) in the first alarm's saved intent identifies that push.
        // Cancelling it must leave two of the three alarms.
        PushHelper.getInstance().cancelNotification(
                shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getIntExtra("id", 0));
        assertEquals(2, alarms.getScheduledAlarms().size());
        // The id "-1" is expected to clear every remaining alarm, not just one.
        PushHelper.getInstance().cancel("-1");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /**
     * The 200,000-byte body served as the APK. upgrade() fills it with 7s, and the tests compare
     * the downloaded or written file against it.
     */
    private byte[] apk = new byte[200_000];

    /**
     * The response body sleeps delayMs before returning the bytes, so a long delay keeps the
     * download in progress while the test acts on the progress dialog.
     */
    private AppActivity upgrade(int delayMs) throws Exception {
        Arrays.fill(apk, (byte) 7);
        AppActivity activity = launch();
        RGUpgradeHelper.apkFile = new File(activity.getExternalCacheDir(), "WorldBattle.apk");
        // Install permission starts out denied, so the flow has to ask for it through the
        // unknown-sources settings screen.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        String url = serve(200, "application/vnd.android.package-archive", body -> {
            // An interrupt during the delay is rethrown as an unchecked IllegalStateException
            // instead of returning the APK.
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return apk;
        });
        RGUpgradeHelper.doUpgrade(url + "WorldBattle.apk");
        return activity;
    }

    @Test
    public void upgradeDownloadsAndInstallsOnceAllowed() throws Exception {
        AppActivity activity = upgrade(0);
        // With permission denied, the settings screen is expected to be started for result with
        // request code 44944. By then the file on disk already holds the full served bytes.
        ShadowActivity.IntentForResult settings = await(() -> shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals(44944, settings.requestCode);
        assertArrayEquals(apk, Files.readAllBytes(RGUpgradeHelper.apkFile.toPath()));

        // The settings intent is fed back as its own result. A cancelled result gives the retry
        // toast. Once permission is granted, an OK result starts a VIEW intent for the APK through
        // the app's FileProvider under external_cache.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals("未获得应用安装权限！请重试", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("content://com.velvatro.ap.worldbattle.fileprovider/external_cache/WorldBattle.apk", installer.getDataString());
    }

    @Test
    public void threeTapsCancelTheDownload() throws Exception {
        // A 1.5 s delay keeps the download running long enough for the progress dialog to be
        // tapped.
        AppActivity activity = upgrade(1500);
        Dialog progress = awaitDialog();
        // The dialog must still be showing before each ACTION_DOWN at (10, 10), so the first two
        // taps must not close it.
        for (int i = 0; i < 3; i++) {
            assertTrue(progress.isShowing());
            progress.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        }
        // Only after the third tap is the cancel toast awaited. Then the dialog is gone, the
        // partial APK is deleted, and no settings screen was requested.
        await(() -> "下载已取消".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertFalse(progress.isShowing());
        assertFalse(RGUpgradeHelper.apkFile.exists());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void miuiShowsTheWarningBeforeTheInstaller() throws Exception {
        AppActivity activity = launch();
        // The APK is written directly with permission already granted, so installApk runs without
        // any download.
        RGUpgradeHelper.apkFile = new File(activity.getExternalCacheDir(), "WorldBattle.apk");
        Files.write(RGUpgradeHelper.apkFile.toPath(), apk);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        // A MIUI version name is set so that installApk shows its warning dialog first.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140");
        RGUpgradeHelper.installApk();
        AlertDialog warning = awaitDialog();
        // No activity is started while the warning is up. The VIEW installer intent comes only
        // after the neutral button is clicked.
        assertNull(shadowOf(activity).getNextStartedActivity());
        warning.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(Intent.ACTION_VIEW, await(() -> shadowOf(activity).getNextStartedActivity()).getAction());
    }
}
