/*
 * Posts an incoming-call notification and a matching 30-second timeout task, both keyed by an id
 * derived from the call key, and removes them together. Removal must use the same call key,
 * because the id is recomputed from it rather than stored.
 */
package com.oppo.video.util;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotificationSounds;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.ResourceUtils;
import com.meeting.res.R;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.task.NotifyTimeoutTask;

public class CallNotificationUtil {
    public static void showCallNotification(String callKey, String roomId, String initiatorName, Intent data) {
        Application app = AppContext.getApplication();
        String title = initiatorName;
        String content = ResourceUtils.getStringFormatted(R.string.meeting_notification_call_content, initiatorName, roomId);
        int notifyId = getNotifyId(callKey);
        NotifyChannelType type = NotifyChannelType.MEETING_RING;
        NotificationSounds ringSound = NotificationSounds.DEFAULT;
        // The sound URI is set on the shared MEETING_RING enum constant, so it stays set for later
        // uses of that channel type.
        type.setSoundUri(ringSound.getDefaultSoundUri());

        NotificationCompat.Builder builder = NotifyTimeoutTask.buildNotification(app, notifyId, data, title, content, type);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        Notification compareNote = builder.build();
        // FLAG_INSISTENT makes the notification's sound repeat until the notification is cancelled
        // or the notification shade is opened.
        compareNote.flags |= Notification.FLAG_INSISTENT;
        NotificationCenter.getInstance().postNotification(type, notifyId, compareNote);

        String timeoutContent = ResourceUtils.getStringFormatted(R.string.meeting_notification_timeout_content, initiatorName, roomId);
        NotifyTimeoutTask timeoutTask = new NotifyTimeoutTask(notifyId, timeoutContent, data);
        // 30 * 1000L is 30000 ms; the long literal makes the product a long.
        MeetingJoinManager.getInstance().scheduleTask(notifyId, timeoutTask, 30 * 1000L);
    }

    public static void removeCallNotification(String callKey) {
        Logger2.debug("CallNotificationUtil", "removeNotify: " + callKey);
        int notifyId = getNotifyId(callKey);
        MeetingJoinManager.getInstance().cancelTask(notifyId);
        NotificationCenter.getInstance().cancelNotification(notifyId);
    }

    public static int getNotifyId(String callKey) {
        // String hashes can be negative, and the remainder keeps the sign, so -7 stays -7. Only a
        // hash equal to Integer.MAX_VALUE maps to 0, and Integer.MIN_VALUE becomes -1; every other
        // hash is unchanged.
        return callKey.hashCode() % Integer.MAX_VALUE;
    }

}
