/*
 * Replacement for Tencent's XG push SDK (com.tencent.android.tpush), which is not served. The push
 * server is not rebuilt: registration answers with a device token that is kept on the device. Local
 * notifications are real: each is scheduled with AlarmManager and shown by XGLocalMessageReceiver
 * when it is due.
 */
package com.tencent.android.tpush;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class XGPushManager {
    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        String token = prefs.getString("token", "");
        if (token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        callback.onSuccess(token, 0);
    }

    /**
     * Returns the id of the notification it shows.
     */
    public static long addLocalNotification(Context context, XGLocalMessage msg) {
        long due;
        try {
            due = new SimpleDateFormat("yyyyMMddHHmm").parse(msg.date + msg.hour + msg.min).getTime();
        } catch (Exception e) {
            throw new IllegalArgumentException("bad time " + msg.date + msg.hour + msg.min, e);
        }
        SharedPreferences prefs = XGPushConfig.prefs(context);
        int id = prefs.getInt("next_id", 1);
        Set<String> ids = localIds(prefs);
        ids.add(String.valueOf(id));
        prefs.edit().putInt("next_id", id + 1).putStringSet("local_ids", ids).apply();
        Intent intent = new Intent(context, XGLocalMessageReceiver.class)
                .putExtra("id", id).putExtra("title", msg.title).putExtra("content", msg.content);
        alarms(context).set(AlarmManager.RTC_WAKEUP, due, PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return id;
    }

    public static void cancelNotifaction(Context context, int id) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        Set<String> ids = localIds(prefs);
        ids.remove(String.valueOf(id));
        prefs.edit().putStringSet("local_ids", ids).apply();
        cancelAlarm(context, id);
        notifications(context).cancel(id);
    }

    public static void cancelAllNotifaction(Context context) {
        SharedPreferences prefs = XGPushConfig.prefs(context);
        for (String id : localIds(prefs)) {
            cancelAlarm(context, Integer.parseInt(id));
        }
        prefs.edit().remove("local_ids").apply();
        notifications(context).cancelAll();
    }

    /**
     * A copy of the ids of the scheduled local notifications, which may be changed and stored.
     */
    private static Set<String> localIds(SharedPreferences prefs) {
        return new HashSet<>(prefs.getStringSet("local_ids", new HashSet<>()));
    }

    private static void cancelAlarm(Context context, int id) {
        PendingIntent pending = PendingIntent.getBroadcast(context, id, new Intent(context, XGLocalMessageReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pending != null) {
            alarms(context).cancel(pending);
            pending.cancel();
        }
    }

    private static AlarmManager alarms(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    static NotificationManager notifications(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
