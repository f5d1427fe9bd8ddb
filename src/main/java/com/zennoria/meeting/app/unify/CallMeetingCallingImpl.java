/*
 * Describes one incoming call for the calling screen. It is built from a room status model, keeps
 * that model's meeting type and maps the type to a unit string resource. For types the model
 * counts as audio communication, reject, the reject label, the title and auto close all differ
 * from the base class; other types fall through to the base behavior. Joining goes through
 * getJoinMeeting, which builds a call-type CallJoinMeeting with the same meeting type.
 */
package com.zennoria.meeting.app.unify;

import androidx.fragment.app.FragmentActivity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.common.call.AbsMeetingCallingImpl;
import com.galvonex.meeting.common.join.IJoinMeeting;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.zennoria.meeting.app.R2;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.request.MeetingCtoModel;
import com.zennoria.meeting.app.request.RoomStatusModel;

/**
 * Description：通话会议的呼叫实现（参考 {@link AbsMeetingCallingImpl}）
 */
public class CallMeetingCallingImpl extends AbsMeetingCallingImpl {

    private int unitRes;
    private int meetingType;

    public CallMeetingCallingImpl(PersonDetail person, String meetingId,
            RoomStatusModel model) {
        super(person, meetingId);
        // The resource is resolved once here, so getUnitRes needs no lookup later.
        unitRes = MeetingCtoModel.getMeetingTypeResId(model.getMeetingType());
        meetingType = model.getMeetingType();
    }

    public int getMeetingType() {
        return meetingType;
    }

    @Override
    protected IJoinMeeting getJoinMeeting() {
        return new CallJoinMeeting(true, meetingType);
    }

    @Override
    protected int getUnitRes() {
        return unitRes;
    }

    @Override
    public boolean reject(FragmentActivity activity) {
        if (isAudioCommunication()) {
            // Recording the room id first lets CallMeetingManager.checkActiveCall skip this room
            // if the server still reports it as undecided.
            CallMeetingManager.getInstance().setRoomId(getYzjRoomId());
            MeetingApi.rejectCall(getYzjRoomId(), new ToastResponseCallback(true));
            // Returns true without calling the base reject, so for audio calls the server reject
            // request is the only action taken.
            return true;
        }
        return super.reject(activity);
    }

    @Override
    public int getRejectTextResId() {
        if (isAudioCommunication()) {
            return R2.string.meeting_phone_reject;
        }
        return super.getRejectTextResId();
    }

    @Override
    public String getTitle() {
        if (isAudioCommunication()) {
            return ResourceUtils.getString(R2.string.meeting_phone_invite_call);
        }
        return super.getTitle();
    }

    @Override
    public boolean autoClose() {
        if (isAudioCommunication()) {
            // Audio calls opt out of auto close whatever the base setting is.
            return false;
        }
        return super.autoClose();
    }

    private boolean isAudioCommunication() {
        return MeetingCtoModel.isAudioCommunication(meetingType);
    }

}
