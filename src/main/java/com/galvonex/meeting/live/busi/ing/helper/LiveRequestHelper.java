/*
 * Updates the live-room attributes on the server and, once that succeeds, broadcasts the new live
 * state to the group and then notifies the caller.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.av.helper.CommandSender;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.networksdk.exception.NetworkException;

/**
 * 请求辅助工具
 */
public class LiveRequestHelper {

    public static void requestLive(String videoMeetingId, final String groupId, final int state, final SuccessCallback callback) {
        LiveRoomRequests.updateRoomAttrs(videoMeetingId, groupId, state, new StringResponseCallback() {
            @Override
            protected void onSuccess(String data) {
                super.onSuccess(data);
                // The group command is sent only after the server has accepted the change, so
                // other members are never told about a state the server rejected.
                CommandSender.sendLiveMaster(groupId, state);
                callback.onSuccess();
            }

            @Override
            protected void onFail(NetworkException e) {
                // On failure only the base handling runs, and the caller's callback is not
                // invoked.
                super.onFail(e);
            }
        });
    }

    public interface SuccessCallback {
        void onSuccess();
    }

}
