package com.galvonex.meeting.common.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.galvonex.common.AppContext;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotifyChannelType;

/**
 * An unanswered call: when its time is up, the ringing notification under the same id is
 * replaced by a silent one telling the user that the call was missed, and the call is no longer
 * pending.
 */
public class NotifyTimeoutTask extends IntentTask {
    private final int notifyId;
    private final String timeoutContent;

    public NotifyTimeoutTask(int notifyId, String timeoutContent, Intent intent) {
        super(intent);
        this.notifyId = notifyId;
        this.timeoutContent = timeoutContent;
    }

    /**
     * A notification that opens the intent when tapped and goes away then.
     */
    public static NotificationCompat.Builder buildNotification(Context context, int notifyId, Intent intent,
                                                               String title, String content,
                                                               NotifyChannelType type) {
        return NotificationCenter.getInstance().createBuilderForType(context, type)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(PendingIntent.getActivity(context, notifyId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true);
    }

    @Override
    public void run() {
        super.run();
        MeetingJoinManager.getInstance().cancelTask(notifyId);
        Context context = AppContext.getApplication();
        String title = String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        Notification notification = buildNotification(context, notifyId, getIntent(), title, timeoutContent,
                NotifyChannelType.MEETING_TIMEOUT).build();
        NotificationCenter.getInstance().postNotification(NotifyChannelType.MEETING_TIMEOUT, notifyId, notification);
    }
}
