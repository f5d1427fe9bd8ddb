/*
 * Drives joining or creating a meeting room as a chain of callbacks. start configures the media
 * engine, registers a room event listener with MeetingController and prepares the meeting;
 * onLoginRoom then has the engine join, with video for group chats and without it otherwise. The
 * engine's onCreateRoom and onJoinRoom callbacks start the stream push and report the outcome to
 * the server through MeetingApi, whose success reaches JoinListener.onJoinSuccess and whose
 * failure reaches onFail. handleState records whether a join is pending, and released, set by
 * release or cancel, makes the room callbacks and success handlers return early.
 */
package com.zennoria.meeting.app.helper;

import android.text.TextUtils;

import com.galvonex.log.Logger2;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.control.MeetingController;
import com.zennoria.meeting.app.control.MeetingEventAdapter;
import com.zennoria.meeting.app.request.JoinCtoModel;
import com.zennoria.meeting.app.request.MeetingApi;
import com.zennoria.meeting.app.unify.CallMeetingManager;
import com.zennoria.meeting.sdk.basis.BeautyManager;
import com.zennoria.meeting.sdk.basis.MediaConfig;
import com.zennoria.meeting.sdk.basis.MeetingRoomModel;

public class MeetingJoinHelper {
    private static final String TAG = MeetingJoinHelper.class.getSimpleName();
    private BeautyManager mediaPusher;
    private String roomId;
    private boolean isGroupChat;
    private MeetingRoomModel pushParams;
    private JoinListener joinListener;
    private MeetingEventAdapter roomListener;
    private String pushUrl;
    /**
     * Starts as GONE, so isJoining is false until start sets READY.
     */
    private HandleType handleState = HandleType.GONE;
    private boolean released = false;


    public void start(String roomId,
                      boolean isGroupChat,
                      BeautyManager mediaPusher,
                      MeetingRoomModel pushParams,
                      MediaConfig config,
                      String pushUrl,
                      JoinListener joinListener) {
        this.roomId = roomId;
        this.isGroupChat = isGroupChat;
        this.mediaPusher = mediaPusher;
        this.pushParams = pushParams;
        this.pushUrl = pushUrl;
        this.joinListener = joinListener;


        this.roomListener = new JoinRoomListener(roomId);

        handleState = HandleType.READY;

        // Media state is reset before the new join begins.
        MeetingManager.getInstance().resetMediaState();

        // Registered before prepareMeeting so the listener is in place when the engine answers.
        MeetingController.getInstance().addListener(roomListener);

        mediaPusher.setMediaConfig(config);
        mediaPusher.setFrameRate(25);

        // The engine is prepared with no meeting number, password or name; it answers through
        // onLoginRoom.
        mediaPusher.prepareMeeting(null, null, null);
    }


    /**
     * READY (after start) and ING (creation done with the join skipped) both count; only a server
     * success sets GONE.
     */
    public boolean isJoining() {
        return handleState == HandleType.ING || handleState == HandleType.READY;
    }


    /**
     * handleState is left as it is, so isJoining can still return true after release.
     */
    public void release() {
        released = true;
        MeetingController.getInstance().removeListener(roomListener);
    }


    /**
     * A group chat reports establishment as false; a one-to-one call records the room in
     * CallMeetingManager and rejects the call instead.
     */
    public void cancel() {
        release();
        if (isGroupChat) {
            MeetingApi.establishMeeting(roomId, false, new ToastResponseCallback(true));
        } else {
            CallMeetingManager.getInstance().setRoomId(roomId);
            MeetingApi.rejectCall(roomId, new ToastResponseCallback(true));
        }
    }


    /**
     * Does nothing when pushUrl is null or empty; both room callbacks call it before they check
     * success.
     */
    private void pushStream() {
        if (!TextUtils.isEmpty(pushUrl)) {
            mediaPusher.startPush(pushUrl);
        }
    }


    /**
     * Sends the password, isNoFlow and uidOrigin values in one request, and its result goes
     * through JoinRequestCallback like the creation path.
     */
    public void joinRoom(String pwd, boolean isNoFlow, String uidOrigin) {
        MeetingApi.establishMeetingWithTitle(roomId, pwd, isNoFlow, uidOrigin, new JoinRequestCallback(true));
    }


    private class JoinRequestCallback extends ToastResponseCallback<JoinCtoModel> {

        public JoinRequestCallback(boolean loading) {
            super(loading);
        }

        @Override
        protected void onSuccess(JoinCtoModel result) {
            super.onSuccess(result);
            // Set before the released check, so isJoining turns false even when the result arrives
            // after release.
            handleState = HandleType.GONE;
            if (released) {
                return;
            }
            joinListener.onJoinSuccess(result);
        }

        @Override
        protected void onFail(NetworkException exception) {
            super.onFail(exception);
            // Neither checks released nor changes handleState, so the listener hears failures
            // after release.
            joinListener.onFail(exception.getErrorMessage());
        }
    }

    private class JoinRoomListener extends MeetingEventAdapter {


        private JoinRoomListener(String roomId) {
            super(roomId);
        }

        @Override
        public void onLoginRoom(boolean success, String message) {
            super.onLoginRoom(success, message);
            Logger2.d(TAG, "onLogin: " + success);
            if (released) {
                return;
            }
            if (success) {
                Logger2.d(TAG, "onLogin: " + pushParams.toString());

                if (isGroupChat) {
                    // Group chats use role 1 and join with video; one-to-one calls use the role
                    // held by MeetingManager and join without video.
                    mediaPusher.setUserRole(pushParams.getUid(), 1);
                    mediaPusher.joinMeeting(pushParams);
                } else {
                    mediaPusher.setUserRole(pushParams.getUid(), MeetingManager.getInstance().getRoleType());
                    mediaPusher.joinMeetingWithoutVideo(pushParams);
                }
            } else {
                //申请加入房间登录返回失败
                joinListener.onFail(message);
            }
        }


        @Override
        public void onCreateRoom(boolean iscreate, String message) {
            super.onCreateRoom(iscreate, message);
            Logger2.d(TAG, "onCreateRoom: ");
            if (released) {
                return;
            }
            pushStream();
            if (iscreate) {
                // A skipped join leaves handleState at ING with no server request, so isJoining
                // stays true.
                if (joinListener.canSkipJoin()) {
                    handleState = HandleType.ING;
                    return;
                }
                MeetingApi.establishMeeting(roomId, true, new JoinRequestCallback(true));
            } else {//创建房间失败
                // The failed creation is reported to the server as false before the listener gets
                // the engine's message.
                MeetingApi.establishMeeting(roomId, false, new ToastResponseCallback(true));
                joinListener.onFail(message);
            }
        }

        @Override
        public void onJoinRoom(boolean doEnter, String message) {
            super.onJoinRoom(doEnter, message);
            if (released) {
                return;
            }
            pushStream();
            if (doEnter) {//加入房间成功
                // The server's answer, not the engine's, completes the join: handleState becomes
                // GONE and onJoinSuccess fires only once this request succeeds.
                MeetingApi.joinMeeting(roomId, true, new ToastResponseCallback<JoinCtoModel>(true) {
                    @Override
                    protected void onSuccess(JoinCtoModel result) {
                        super.onSuccess(result);
                        handleState = HandleType.GONE;
                        if (released) {
                            return;
                        }
                        joinListener.onJoinSuccess(result);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        super.onFail(exception);
                        joinListener.onFail(exception.getErrorMessage());
                    }
                });
            } else {//进入房间失败
                // As with creation, a failed entry is reported to the server and then passed to
                // the listener.
                MeetingApi.joinMeeting(roomId, false, new ToastResponseCallback(true));
                joinListener.onFail(message);
            }
        }
    }

    /**
     * READY and ING count as joining for isJoining; GONE is both the starting state and the state
     * after a server success.
     */
    private enum HandleType {
        NONE,
        READY,
        ING,
        GONE


    }

    public interface JoinListener {
        /**
         * 房间创建成功后返回 true 时不再发起加入请求
         */
        boolean canSkipJoin();

        void onJoinSuccess(JoinCtoModel joinData);

        void onFail(String message);
    }
}
