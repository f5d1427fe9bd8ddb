/*
 * Plugs live meetings into the AvMeetingRules flow. Pushes of kind "livestream" or with call type
 * 5 count as live. startCalling fetches the room's info and reports the creator to the callback,
 * and buildCalling creates a LiveMeetingCallingImpl for the host and room number.
 */
package com.galvonex.meeting.live.provider;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.meeting.av.model.CommonRoomInfoCtoModel;
import com.galvonex.meeting.av.room.AvMeetingRules;
import com.galvonex.meeting.common.call.IMeetingCalling;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.live.LiveResources;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.unify.LiveMeetingCallingImpl;

public class LiveCallHandler extends AvMeetingRules {

    @Override
    protected void startCalling(String roomId, final CallCallback callback) {
        // CallCallback is reached only on success. On failure the toast callback shows the error
        // and the caller is never told.
        LiveRoomRequests.getRoomInfo(roomId, new ToastResponseCallback<CommonRoomInfoCtoModel>() {
            @Override
            protected void onSuccess(CommonRoomInfoCtoModel model) {
                // Keeping the base call makes onFinish still run.
                super.onSuccess(model);
                // The room's creator is passed to onCallReady together with the live-meeting label
                // string.
                callback.onCallReady(model.getCreatorUid(), LiveResources.LiveStrings.meeting_live, null);
            }
        });
    }

    @Override
    protected IMeetingCalling buildCalling(PersonDetail host, String roomNum) {
        return new LiveMeetingCallingImpl(host, roomNum);
    }

    @Override
    public boolean isMeetingPush(String kind) {
        return TextUtils.equals(kind, "livestream");
    }

    @Override
    public boolean isCallPush(int callType) {
        return callType == 5;
    }
}
