package com.galvonex.meeting.common.task;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.MeetingResources;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.foreground.ForegroundChecker;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.common.AppContext;
import com.melvenix.android.ui.notification.NotificationCenter;
import com.melvenix.android.ui.notification.NotifyChannelType;
import com.melvenix.android.util.ResourceUtils;

import org.json.JSONObject;

/**
 * The pushes of one meeting kind. A call-start event, or a tap on a call push, asks the subclass
 * for the room; when it is active and was started by someone else, the calling screen opens at
 * once if the app is in front, else a notification offers it until the call times out. Other
 * notifiable events cancel a pending call of the room.
 */
public abstract class AbsMeetingPushHandler implements PushHandler {
    protected static final String TAG = "AbsMeetingPushHandler";
    /** How long an unanswered call stays offered. */
    private static final long CALL_TIMEOUT_MS = 60 * 1000L;

    public static int notifyIdOf(String roomId) {
        return roomId == null ? 0 : roomId.hashCode();
    }

    /** Whether a system message of this type is this kind's. */
    public abstract boolean isMeetingPush(String meetingType);

    /** The key of the room id in a push's content. */
    protected abstract String getCallerKey();

    protected abstract boolean isCallStartEvent(int eventType);

    /** Whether a notification push of this mode calls into this kind's meeting. */
    public abstract boolean isCallPush(int mode);

    /** Whether the event calls for the user's attention; other events are handled here or dropped. */
    protected abstract boolean isNotifiableEvent(int eventType, JSONObject content);

    /** Looks the room up and answers the callback only while its meeting is on. */
    protected abstract void startCalling(String roomId, CallCallback callback);

    protected abstract IMeetingCalling buildCalling(PersonDetail person, String roomId);

    public interface CallCallback {
        void onCallReady(String creatorId, int unitRes, Object extra);
    }

    @Override
    public boolean canHandleMessage(String type) {
        return isMeetingPush(type);
    }

    @Override
    public boolean canHandleMode(int mode) {
        return isCallPush(mode);
    }

    @Override
    public void dispatch(JSONObject data, long time) {
        int eventType = data.optInt("eventType", -1);
        JSONObject content = data.optJSONObject("content");
        if (content == null) {
            content = data;
        }
        if (!isNotifiableEvent(eventType, content)) {
            return;
        }
        String roomId = content.optString(getCallerKey());
        if (TextUtils.isEmpty(roomId)) {
            return;
        }
        if (isCallStartEvent(eventType)) {
            handleAction(roomId, content.optBoolean("muteRing"));
        } else {
            cancelCall(roomId);
        }
    }

    @Override
    public void handleAction(final String roomId, final boolean muteRing) {
        startCalling(roomId, new CallCallback() {
            @Override
            public void onCallReady(String creatorId, int unitRes, Object extra) {
                if (Me.get().isCurrentMe(creatorId)) {
                    return;
                }
                PersonDetail creator = FeedbackHelper.getInstance().getPersonProvider().findPerson(creatorId);
                offerCall(buildCalling(creator, roomId), unitRes, muteRing);
            }
        });
    }

    private void offerCall(IMeetingCalling calling, int unitRes, boolean muteRing) {
        Context context = AppContext.getApplication();
        Intent intent = MeetingCallingActivity.createIntent(context, calling);
        if (ForegroundChecker.isForeground()) {
            context.startActivity(intent);
            return;
        }
        int id = notifyIdOf(calling.getYzjRoomId());
        NotificationCompat.Builder builder = NotificationCenter.getInstance().createBuilderForType(context,
                muteRing ? NotifyChannelType.MEETING_TIMEOUT : NotifyChannelType.MEETING_RING);
        Notification notification = builder
                .setContentTitle(calling.getName())
                .setContentText(ResourceUtils.getStringFormatted(MeetingResources.string.meeting_calling_format_from,
                        ResourceUtils.getStringById(unitRes)))
                .setContentIntent(PendingIntent.getActivity(context, id, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        NotificationCenter.getInstance().postNotification(
                muteRing ? NotifyChannelType.MEETING_TIMEOUT : NotifyChannelType.MEETING_RING, id, notification);
        MeetingJoinManager.getInstance().scheduleTask(id, new NotificationClearTask(intent, id), CALL_TIMEOUT_MS);
    }

    private void cancelCall(String roomId) {
        Logger2.debug(TAG, "cancel call of room " + roomId);
        int id = notifyIdOf(roomId);
        MeetingJoinManager.getInstance().cancelTask(id);
        NotificationCenter.getInstance().cancelNotification(id);
    }
}
