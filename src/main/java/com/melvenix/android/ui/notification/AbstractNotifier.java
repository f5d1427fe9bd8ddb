/*
 * Builds, posts and cancels the app's notifications through the system NotificationManager,
 * leaving builder and channel creation to subclasses. buildPushNotification turns a PushMessage
 * into a Notification whose tap opens an activity carrying the message. It returns null when that
 * message's chat is already on screen. It limits sound and vibration by comparing the current time
 * with a timestamp shared through AppConfig2.lastUpdate. The manager is fetched once and cached.
 * On Android 6.0 and later, cancelAll spares three fixed ids.
 */
package com.melvenix.android.ui.notification;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.PushMessage;
import com.oppo.im.autosize.fold.FoldUIConfigUtils;
import com.galvonex.common.AppContext;
import com.galvonex.common.emoticon.ResourceIds;

import java.util.List;

/**
 * Notification
 */
public abstract class AbstractNotifier implements ChannelCleaner {
    /**
     * cancelAll skips these three ids on Android 6.0 and later, so notifications posted under them
     * survive a bulk cancel; on older versions they are cancelled like the rest.
     */
    public final static int keepIdFirst = -395265337;
    public final static int keepIdSecond = 1984655152;
    public final static int keepIdThird = -1676037328;
    /**
     * Minimum gap in ms between two push notifications for the later one to still sound or
     * vibrate.
     */
    private static int minAlertIntervalMs;
    static {
        minAlertIntervalMs = 1000;
    }

    private NotificationManager notificationManager;

    /**
     * Uses the application context rather than a caller's context, and caches the result after the
     * first call.
     */
    NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * The type argument is not used here; notify replaces any notification already shown under the
     * same id.
     */
    public void postNotification(NotifyChannelType type, int id, Notification notification) {
        getNotificationManager().notify(id, notification);
    }

    /**
     * 创建消息
     *
     * @param context
     * @param message
     * @param id
     * @param showLevel
     * @return
     */
    public Notification buildPushNotification(final Context context, final PushMessage message, int id, boolean showLevel) {
        // Null is returned only when showLevel is set, a chat screen is on top and the message
        // belongs to the current group; callers must handle a null result. This early return
        // leaves the shared timestamp untouched.
        if (showLevel && isChatScreenForeground(context) && message.groupId.equals(AccountHelper.getCurrentGroupId())) {
            return null;
        }

        // The new time is stored before the throttle check, so even a silenced call moves the
        // window. Example: calls at 0, 800 and 1600 ms make the last two silent, because 800 and
        // then 1600−800=800 are both not above 1000.
        long thisTime = System.currentTimeMillis();
        long lastAlertAt = AppConfig2.lastUpdate;
        AppConfig2.lastUpdate = thisTime;

        Intent i = new Intent();
        i.setClassName(context, "com.melvenix.android.ui.activity.PushActionActivity");
        i.putExtra("PushMessage", message);

        // Using id as the request code keeps the PendingIntents of different ids apart, and
        // FLAG_UPDATE_CURRENT replaces the extras of an existing one with the same id.
        PendingIntent contentIntent = PendingIntent.getActivity(context, id, i, PendingIntent.FLAG_UPDATE_CURRENT);

        // Push notifications always go to the COMMON channel, whichever notifier handles them.
        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        int icon = ResourceIds.Drawable2.notify_small_icon;
        Drawable drawable = context.getResources().getDrawable(icon);
        // Falls back to the app's launcher icon when the small icon drawable comes back null.
        if (drawable == null) {
            icon = context.getApplicationInfo().icon;
        }
        int resId = ResourceIds.Drawable2.notif_large_icon;
        String appId = "null";
        if (context != null && context.getPackageName().equals(appId)) {
            resId = ResourceIds.Drawable2.notif_large_icon_drp;
            icon = context.getApplicationInfo().icon;
        } else if (context != null && context.getPackageName().equals(appId)) {
            resId = ResourceIds.Drawable2.notif_large_icon_lbs;
            icon = context.getApplicationInfo().icon;
        } else if (context != null && context.getPackageName().equals(appId)) {
            resId = ResourceIds.Drawable2.notif_large_icon_iknow;
            icon = context.getApplicationInfo().icon;
        }

        // The title defaults to the push_content string and is replaced by a non-empty
        // message.title, while the ticker shows the content. The defaults set next are the custom
        // sound if enabled (else the system notification tone), 250 ms of vibration with no delay,
        // a green light (300 ms on, 1000 ms off) and high priority.
        String tiker = context.getString(ResourceIds.StringRes.push_content);
        // 显示的通知时的title
        if (!TextUtils.isEmpty(message.title)) {
            tiker = message.title;
        }
        // 显示通知内容
        String content = message.content;

        // 先设定好
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), resId)).setSmallIcon(icon).setSound(AppContext.isSoundEnabled() ? AppContext.getSoundUri() : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)).setVibrate(new long[]{0, 250}).setLights(0xff00ff00, 300, 1000).setTicker(content).setContentTitle(tiker).setContentText(content)
                .setContentIntent(contentIntent).setPriority(Notification.PRIORITY_HIGH);

        // 防抖
        if (thisTime - lastAlertAt > minAlertIntervalMs) {
            // Past the throttle window, the defaults stay unless a chat screen is on top, where
            // the account's voice and vibration settings decide; with both settings on, no branch
            // matches and the defaults stay.
            if (isChatScreenForeground(context)) {
                // Both voice and vibration are off, so the notification is posted silent and
                // still.
                if (!AccountHelper.isNotifyVoice() && !AccountHelper.isNotifyVibration()) {
                    builder.setVibrate(new long[]{0, 0});
                    builder.setSound(null);
                } else if (!AccountHelper.isNotifyVibration()) {
                    builder.setVibrate(new long[]{0, 0});
                    builder.setSound(AppContext.isSoundEnabled() ? AppContext.getSoundUri() : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                } else if (!AccountHelper.isNotifyVoice()) {
                    builder.setSound(null);
                    builder.setVibrate(new long[]{0, 250});
                }
            }
        } else {
            // Within 1000 ms of the previous alert, the notification is posted with no sound and
            // no vibration.
            builder.setVibrate(new long[]{0, 0});
            builder.setSound(null);
        }
        return builder.build();
    }

    /**
     * 显示自定义通知
     *
     * @param context
     * @param id
     * @param remoteViews Remoteview  view
     * @param ongoing     是否常驻
     */
    public void showCustomNotification(Context context, int id, RemoteViews remoteViews, boolean ongoing) {
        // Posts right away under id instead of returning the notification, using the COMMON
        // channel, a fixed small icon and default vibration.
        NotificationCompat.Builder builder = createBuilder(context, NotifyChannelType.COMMON.getValue());
        builder.setSmallIcon(ResourceIds.Drawable2.bg_app_yzj_authed).setDefaults(Notification.DEFAULT_VIBRATE).setOngoing(ongoing);
        Notification notification = builder.build();
        // On API 16 and above the same RemoteViews also serves as the expanded view; the collapsed
        // contentView is set on every version.
        if (Build.VERSION.SDK_INT >= 16) {
            notification = builder.build();
            notification.bigContentView = remoteViews;
        }
        notification.contentView = remoteViews;
        builder.setPriority(Notification.PRIORITY_MAX);
        getNotificationManager().notify(id, notification);
    }

    /**
     * 销毁所有
     */
    public void cancelAll() {
        // getActiveNotifications needs API 23, so older versions cancel everything, the keep ids
        // included; the match is by id only, not by tag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] allNotifications = getNotificationManager().getActiveNotifications();
            for (StatusBarNotification notification : allNotifications) {
                if (notification.getId() != keepIdFirst && notification.getId() != keepIdSecond && notification.getId() != keepIdThird) {
                    cancelNotification(notification.getId());
                }
            }
        } else {
            getNotificationManager().cancelAll();
        }
    }

    public void cancelNotification(int id) {
        getNotificationManager().cancel(id);
    }

    /**
     * Subclasses bind the builder to channelId where channels exist, or ignore it where they
     * don't.
     */
    abstract NotificationCompat.Builder createBuilder(Context context, String channelId);

    abstract NotificationChannel createChannel(String channelType, String channelName, int importance, Uri uri);

    /**
     * 获取激活的Activity的名字
     *
     * @param context Context
     */
    private String getTopActivityName(Context context) {
        // Returns "" when the lookup throws, so callers treat a failure as "not in chat"; only the
        // top task is requested.
        String topActivityClassName = "";
        try {
            ActivityManager activityManager = (ActivityManager) (context.getSystemService(context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
            if (runningTaskInfos != null) {
                ComponentName topActivity = runningTaskInfos.get(0).topActivity;
                topActivityClassName = topActivity.getClassName();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topActivityClassName;
    }

    /**
     * True when the top activity is the chat activity, or when it is the foldable home activity
     * with the chat fragment in its right pane; the top activity is looked up once for each
     * comparison.
     */
    private boolean isChatScreenForeground(Context context) {
        return "com.galvonex.im.chat.ui.ChatActivity".equals(getTopActivityName(context)) || ("com.melvenix.android.foldablescreen.activity.FoldHomeMainActivity".equals(getTopActivityName(context)) && FoldUIConfigUtils.isRightChatFragment());
    }

}
