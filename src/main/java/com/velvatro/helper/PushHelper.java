/*
 * Wraps the XG push SDK for the game: registers the device for push once a stored permission flag
 * is set, reads the push token, schedules local notifications a given number of seconds ahead, and
 * cancels one or all shown notifications. A single lazily created instance carries the hasInited
 * flag that keeps registration from repeating. cancelNotification funnels into cancel, where the
 * id "-1" means cancel everything.
 */
package com.velvatro.helper;

import android.content.Context;
import android.util.Log;

import com.RGActivity.RGActivityHelper;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.util.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 信鸽推送接入
 */
public class PushHelper {
    public static final String Tag = "PushHelper";
    /**
     * Created on the first getInstance call and reused afterwards, so hasInited is shared by every
     * caller.
     */
    private static PushHelper _instance;

    /**
     * Set before registerPush is called, so later initPushService calls return early even if
     * registration then fails.
     */
    private boolean hasInited = false;

    public static PushHelper getInstance() {
        if (_instance == null) {
            _instance = new PushHelper();
        }
        return _instance;
    }

    public void initPushService(Context context) {
        // The flag is read through RGActivityHelper's context, not the one passed in. While it is
        // false (the default) nothing happens and hasInited stays false, so a later call can still
        // register.
        if(SharePreferenceUtil.getSharePreferenceBoolean(RGActivityHelper.getContext(), "topwar_permission_SDK_authed", false)) {
            if (hasInited) return;
            doInitPushService(context);
        }
    }

    private void doInitPushService(Context context) {
        hasInited = true;
        XGPushConfig.enableDebug(context, false);
        XGPushConfig.enableOtherPush(context, true);
        XGPushManager.registerPush(context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                // Only logs the outcome; callers read the token separately through getPushToken.
                Log.d(Tag, "+++ register push sucess. token:" + data + "flag" + flag);
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.d(Tag, "+++ register push fail. token:" + data + ", errCode:" + errCode + ",msg:" + msg);
            }
        });
    }

    public String getPushToken(Context context) {
        return XGPushConfig.getToken(context);
    }


    /**
     * 添加本地推送
     *
     * @param title
     * @param content
     * @param seconds 当前时间多少秒后
     */
    public void addLocalPush(final Context context, String title, String content, String id, int seconds) {
        // Any exception is printed and swallowed, so the caller gets no sign that scheduling
        // failed.
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            Calendar calendar = Calendar.getInstance();
            // Target time is now plus seconds; e.g. 90 seconds from 10:00:30 gives 10:02:00.
            calendar.add(Calendar.SECOND, seconds);
            Log.d(Tag, dateFormat.format(calendar.getTime()));

            XGLocalMessage msg = new XGLocalMessage();
            msg.setType(1);
            msg.setTitle(title);
            msg.setContent(content);
            // Only date, hour and minute are handed to the message, so the seconds part of the
            // target time is dropped.
            msg.setDate(new SimpleDateFormat("yyyyMMdd").format(calendar.getTime())); // 设置日期
            msg.setHour(new SimpleDateFormat("HH").format(calendar.getTime()));// 设置小时
            msg.setMin(new SimpleDateFormat("mm").format(calendar.getTime())); // 设置分钟

            msg.setAction_type(1);
            XGPushManager.addLocalNotification(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelNotification(int notificationId) {
        // Converts to a string so both entry points share cancel; an id of -1 therefore cancels
        // all notifications.
        cancel(Integer.toString(notificationId));
    }

    public void cancel(String id) {
        try {
            // A non-numeric id makes parseInt throw; the catch below prints it and nothing is
            // cancelled.
            if ("-1".equals(id)) {
                XGPushManager.cancelAllNotifaction(RGActivityHelper.getContext());
            } else {
                int intId = Integer.parseInt(id);
                XGPushManager.cancelNotifaction(RGActivityHelper.getContext(), intId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAll() {
        Log.d("LocalNotify", "start cancel all");
        try {
            XGPushManager.cancelAllNotifaction(RGActivityHelper.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d("LocalNotify", "end cancel all");
    }
}
