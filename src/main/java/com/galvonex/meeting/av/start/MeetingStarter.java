/*
 * Drives a meeting start. start builds an EnterRoomTask from the start model once, reports
 * onStart, and then either finishes at once or begins login and room entry. Results reach the
 * StartCallback through CallbackForwarder, and the first successful entry marks the starter as
 * started and calls onReadyToEnter. setCallback has to run before start, because start calls the
 * callback without a null check.
 */
package com.galvonex.meeting.av.start;

import com.galvonex.meeting.av.helper.EnterRoomRequest;
import com.galvonex.meeting.av.helper.EnterRoomTask;
import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.model.AbsStartCtoModel;

/**
 * 会议启动器的抽象，内部先登录，再进入房间。
 */
public abstract class MeetingStarter {
    protected StartCallback callback;
    private AbsStartCtoModel model;
    private EnterRoomRequest enterer;
    private boolean started;

    protected MeetingStarter(AbsStartCtoModel value) {
        this.model = value;
    }

    public void setCallback(StartCallback callback) {
        this.callback = callback;
    }

    public void start() {
        // The task is created once per starter; after a bad room id it stays null, so the next
        // start parses the id again.
        if (enterer == null) {
            try {
                // The provider room id must parse as an int: "1024" works, while "abc" ends in
                // onFail with the id in the message.
                int roomId = Integer.valueOf(model.getProviderRoomId());
                enterer = new EnterRoomTask(new EnterRoomRequest.EnterRoomParams(model.isCreator())
                        .setRoomId(roomId)
                        .setUserId(model.getProviderUsrId())
                        .setUserToken(model.getProviderUsrToken())
                        .setHostId(model.getCreatorUid())
                        .setAudioOnly(isVideoEnabled())
                        .setLiveRole(getLiveRole())
                );
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                callback.onFail("Error roomId:" + model.getProviderRoomId());
                return;
            }
        }
        callback.onStart();
        // Once an entry has succeeded, later starts skip login and entering and go straight to
        // onReadyToEnter.
        if (started) {
            onReadyToEnter();
            return;
        }
        //直接在实现的地方在封装回调
        enterer.setCallback(new CallbackForwarder(callback) {
            @Override
            public void onEnterSuccess(int retryCount, LiveRole lr) {
                // Only a successful entry sets started, and the forwarded role callback runs
                // before onReadyToEnter.
                started = true;
                super.onEnterSuccess(retryCount, lr);
                onReadyToEnter();
            }
        });
    }

    /**
     * @return 邀请id
     */
    protected String getInvitationId() {
        return model.getInvitationId();
    }

    /**
     * 会议室id
     *
     * @return id
     */
    protected String getYzjRoomId() {
        return model.getYzjRoomId();
    }

    /**
     * 视频或音频
     *
     * @return 是否启动视频框架
     */
    protected abstract boolean isVideoEnabled();

    /**
     * @return 直播角色
     */
    protected abstract LiveRole getLiveRole();

    /**
     * 进入房间后调用
     */
    protected abstract void onReadyToEnter();

    /**
     * Maps the enter callbacks onto StartCallback: login success becomes onLoginRetry, both
     * failures become onFail, and enter success becomes onRoleAssigned. The retry counts are
     * dropped.
     */
    private static class CallbackForwarder implements EnterRoomRequest.EnterRoomCallback {
        private StartCallback callback;

        private CallbackForwarder(StartCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginSuccess(int retryCount) {
            callback.onLoginRetry();
        }

        @Override
        public void onLoginFail(String message) {
            callback.onFail(message);
        }

        @Override
        public void onEnterSuccess(int retryCount, LiveRole lr) {
            callback.onRoleAssigned(lr);
        }

        @Override
        public void onEnterFail(String message) {
            callback.onFail(message);
        }
    }
}
