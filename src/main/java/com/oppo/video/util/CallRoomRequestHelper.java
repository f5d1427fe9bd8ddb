package com.oppo.video.util;

import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;
import com.oppo.video.meeting.MeetingApi;

/**
 * The server side of a one-to-one call's room: the caller establishes it, the callee joins or
 * declines it, and either side ends it with the reason the server records.
 */
public class CallRoomRequestHelper {
    private static final String TAG = "oppo_chat";
    private static CallRoomRequestHelper instance;

    public static CallRoomRequestHelper getInstance() {
        if (instance == null) {
            instance = new CallRoomRequestHelper();
        }
        return instance;
    }

    /**
     * Ends the room; action is "end" once connected, "cancel" while ringing, "no_answer" on
     * timeout.
     */
    public void notifyRoomInvite(String roomId, String action) {
        MeetingApi.destroyRoom(roomId, action, new LogCallback<>("destroy"));
    }

    /**
     * The callee declines the call.
     */
    public void cancelRoom(String roomId) {
        MeetingApi.rejectCall(roomId, new LogCallback<>("reject"));
    }

    @SuppressWarnings("unchecked")
    public void joinRoom(String roomId, Response.ResponseCallback callback) {
        MeetingApi.join(roomId, false, callback);
    }

    public void establishRoom(String roomId) {
        MeetingApi.establish(roomId, false, new LogCallback<>("establish"));
    }

    /**
     * The result of a request nobody waits for; a failure is only logged.
     */
    private static class LogCallback<T> extends Response.ResponseCallback<T> {
        private final String action;

        LogCallback(String action) {
            this.action = action;
        }

        @Override
        protected void onSuccess(T data) {
        }

        @Override
        protected void onFail(NetworkException e) {
            Logger2.error(TAG, "CallRoomRequestHelper#" + action + " error:" + e.getErrorMessage());
        }
    }
}
