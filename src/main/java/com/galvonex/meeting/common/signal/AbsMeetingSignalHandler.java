package com.galvonex.meeting.common.signal;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.AppContext;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.call.MeetingCallingActivity;
import com.galvonex.meeting.common.callstate.FeedbackHelper;
import com.galvonex.meeting.common.helper.MeetingJoinManager;
import com.galvonex.meeting.common.task.PushHandler;

import org.json.JSONObject;

/**
 * The signalling messages of one meeting kind. Each message carries an event type and its data;
 * the subclass takes the meeting events, and for a call event the event code decides: a cancel
 * code drops the pending call of the room, a start asks the subclass for the room and, while it is
 * on and was started by someone else, opens the calling screen.
 */
public abstract class AbsMeetingSignalHandler implements PushHandler {
    private static final String TAG = "AbsMeetingSignalHandler";

    /** Whether a message of this type is this kind's signalling. */
    public abstract boolean isSignallingEvent(String eventType);

    /** Handles a meeting event; true when the event is a call that this class goes on with. */
    protected abstract boolean onMeetingEvent(String eventType, JSONObject msgData);

    protected abstract boolean isCallEvent(String eventType);

    /** Codes the subclass has handled already, which start no call. */
    protected abstract boolean isHandledCode(int code);

    /** The key of the room id in the event data. */
    protected abstract String getRoomIdKey();

    public abstract boolean isCancelCode(int eventCode);

    /** Handles any other code; true when it was handled. */
    protected abstract boolean handleExtraEvent(int eventCode, JSONObject msgData);

    /** Looks the room up and answers only while its meeting is on. */
    protected abstract void fetchRoomStatus(String roomId, RoomStatusCallback callback);

    /** The calling when the caller is not known. */
    protected abstract IMeetingCalling createEmptyCalling(PersonDetail detail, String roomId);

    protected abstract IMeetingCalling createCalling(PersonDetail detail, String roomId, RoomInfo status);

    protected Intent buildCallIntent(Context context, IMeetingCalling calling) {
        return MeetingCallingActivity.createIntent(context, calling);
    }

    /** What fetchRoomStatus found out about a room. */
    public interface RoomInfo {
    }

    public interface RoomStatusCallback {
        void onRoomActive(String creatorId, int meetingTypeResId, RoomInfo info);
    }

    @Override
    public boolean canHandleMessage(String type) {
        return isSignallingEvent(type);
    }

    /**
     * Signalling comes as messages only, never as a notification push.
     */
    @Override
    public boolean canHandleMode(int mode) {
        return false;
    }

    @Override
    public void dispatch(JSONObject data, long time) {
        String eventType = data.optString("eventType");
        JSONObject msgData = data.optJSONObject("msgData");
        if (msgData == null) {
            msgData = data;
        }
        if (!onMeetingEvent(eventType, msgData) || !isCallEvent(eventType)) {
            return;
        }
        int eventCode = msgData.optInt("eventCode", -1);
        String roomId = msgData.optString(getRoomIdKey());
        if (TextUtils.isEmpty(roomId) || isHandledCode(eventCode)) {
            return;
        }
        if (isCancelCode(eventCode)) {
            Logger2.debug(TAG, "cancel call of room " + roomId);
            MeetingJoinManager.getInstance().cancelTask(roomId.hashCode());
        } else if (!handleExtraEvent(eventCode, msgData)) {
            handleAction(roomId, msgData.optBoolean("muteRing"));
        }
    }

    @Override
    public void handleAction(final String roomId, boolean muteRing) {
        fetchRoomStatus(roomId, new RoomStatusCallback() {
            @Override
            public void onRoomActive(String creatorId, int meetingTypeResId, RoomInfo info) {
                dispatchCall(roomId, creatorId, meetingTypeResId, info);
            }
        });
    }

    /**
     * Opens the calling screen of an active room, unless this user started the meeting.
     */
    public void dispatchCall(String roomId, String creatorId, int meetingTypeResId, RoomInfo info) {
        if (Me.get().isCurrentMe(creatorId)) {
            return;
        }
        PersonDetail creator = FeedbackHelper.getInstance().getPersonProvider().findPerson(creatorId);
        IMeetingCalling calling = creator == null ? createEmptyCalling(null, roomId)
                : createCalling(creator, roomId, info);
        if (calling == null) {
            return;
        }
        Context context = AppContext.getApplication();
        Intent intent = buildCallIntent(context, calling);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
