/*
 * Handles meeting signalling messages for calls by filling in the hooks of the base signal
 * handler. Only events of type "meetingSignalling" are accepted. A "call" event is only logged
 * here, and every other event type goes to MeetingController. For call events the room is looked
 * up under the "meetingId" key; fetchRoomStatus reports back only when the server status is 1, and
 * createCalling wraps the result in CallMeetingCallingImpl. buildCallIntent sends audio
 * communication types to MeetingActivity's calling screen and leaves all other callings to the
 * base.
 */
package com.zennoria.meeting.app.unify;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.common.signal.AbsMeetingSignalHandler;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomStatusModel;
import com.zennoria.meeting.app.ui.MeetingActivity;

import org.json.JSONObject;

/**
 * Description：处理会议信令中的呼叫事件
 */
public class CallSignalHandler extends AbsMeetingSignalHandler {

    private static final String TAG = "c";

    @Override
    public boolean isSignallingEvent(String eventType) {
        return TextUtils.equals(eventType, "meetingSignalling");
    }

    @Override
    protected boolean onMeetingEvent(String eventType, JSONObject msgData) {
        if (TextUtils.equals("call", eventType)) {
            Logger2.writeToChannel("callMeeting", "Receive call event,jsonString = " + msgData.toString());
            // Returns true only for call events; every event forwarded below returns false.
            return true;
        }
        // 其它事件交给会议控制器处理
        MeetingController.getInstance().dispatchCommand(eventType, msgData);
        return false;
    }

    @Override
    protected boolean isCallEvent(String eventType) {
        return TextUtils.equals(eventType, "call");
    }

    @Override
    protected boolean isHandledCode(int code) {
        // No event code gets special handling.
        return false;
    }

    @Override
    protected String getRoomIdKey() {
        return "meetingId";
    }

    @Override
    public boolean isCancelCode(int eventCode) {
        // Event code 8 is the only code treated as a cancel.
        return eventCode == 8;
    }

    @Override
    protected boolean handleExtraEvent(int eventCode, JSONObject msgData) {
        // No extra events are handled here.
        return false;
    }

    @Override
    protected void fetchRoomStatus(String roomId, final AbsMeetingSignalHandler.RoomStatusCallback callback) {
        MeetingApi.getRoomStatus(roomId, new ToastResponseCallback<RoomStatusModel>(true) {
            @Override
            protected void onSuccess(RoomStatusModel data) {
                super.onSuccess(data);
                // Only status 1 triggers onRoomActive; for any other status the callback is never
                // invoked.
                if (1 == data.getStatus()) {
                    int meetingTypeResId = MeetingCtoModel.getMeetingTypeResId(data.getMeetingType());
                    callback.onRoomActive(data.getCreatorUserId(), meetingTypeResId, data);
                }
            }
        });
    }

    @Override
    protected IMeetingCalling createEmptyCalling(PersonDetail detail, String roomId) {
        // No empty calling object is built; null is returned instead.
        return null;
    }

    @Override
    protected IMeetingCalling createCalling(PersonDetail detail, String roomId,
            AbsMeetingSignalHandler.RoomInfo status) {
        // This cast depends on the room data being a RoomStatusModel, which is what both shown
        // paths pass: fetchRoomStatus and CallMeetingManager.checkActiveCall.
        RoomStatusModel roomStatus = (RoomStatusModel) status;
        return new CallMeetingCallingImpl(detail, roomId, roomStatus);
    }

    @Override
    protected Intent buildCallIntent(Context context, IMeetingCalling calling) {
        if (calling instanceof CallMeetingCallingImpl) {
            CallMeetingCallingImpl impl = (CallMeetingCallingImpl) calling;
            if (MeetingCtoModel.isAudioCommunication(impl.getMeetingType())) {
                return MeetingActivity.createCallingIntent(context, impl);
            }
        }
        // Callings that are not CallMeetingCallingImpl, and non-audio types, both use the base
        // intent.
        return super.buildCallIntent(context, calling);
    }

}
