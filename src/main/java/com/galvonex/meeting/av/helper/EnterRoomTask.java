/*
 * Runs one login-then-enter sequence against the AV manager, started by setCallback. Login is
 * skipped when the same user is already logged in, and it is redone after a logout when a
 * different user is logged in; entering first quits any room the manager is in. Failed steps are
 * retried from the two callback fields below.
 */
package com.galvonex.meeting.av.helper;

import com.galvonex.meeting.av.callback.AvEmptyState;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;

/**
 * Description：登录并进入房间
 */
public class EnterRoomTask implements EnterRoomRequest {
    private EnterRoomCallback callback;
    private EnterRoomParams params;
    private int retryCount;

    public EnterRoomTask(EnterRoomParams params) {
        this.params = params;
    }

    @Override
    public void setCallback(EnterRoomCallback callback) {
        this.callback = callback;
        // Resetting the counter here gives each started sequence a fresh retry budget.
        this.retryCount = 0;
        loginIfNeeded();
    }

    private void loginIfNeeded() {
        if (MeetingAvManager.getInstance().isLogin()) {
            if (MeetingAvManager.getInstance().isSameUser(params.userId, params.userToken)) {
                callback.onLoginSuccess(0);
                enterRoomIfNeeded();
            } else {
                // A different account is logged out first, and login starts only once that logout
                // completes.
                MeetingAvManager.getInstance().logout(new AvEmptyState() {
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        login();
                    }
                });
            }
        } else {
            login();
        }
    }

    private void login() {
        MeetingAvManager.getInstance()
                .login(params.userId, params.userToken, loginCallback);
    }

    private void enterRoomIfNeeded() {
        if (MeetingAvManager.getInstance().isEnterRoom()) {
            // The join is issued only after the old room has been left.
            MeetingAvManager.getInstance().quitRoom2(new AvEmptyState() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    joinRoom();
                }
            });
        } else {
            joinRoom();
        }
    }

    private void joinRoom() {
        // A creator creates the room from its id; anyone else joins it and also passes the host
        // id.
        if (params.creator) {
            MeetingAvManager.getInstance().createRoom2(
                    params.roomId,
                    getRoleName(),
                    params.audioOnly,
                    false,
                    enterCallback);
        } else {
            MeetingAvManager.getInstance().joinRoom3(
                    params.roomId, params.hostId,
                    getRoleName(),
                    params.audioOnly,
                    false,
                    enterCallback);
        }
    }

    private String getRoleName() {
        // LIVE_MASTER and LIVE_GUEST map to their own names; every other role is sent as Guest.
        switch (params.liveRole) {
            case LIVE_MASTER:
                return "LiveMaster";
            case LIVE_GUEST:
                return "LiveGuest";
            default:
                return "Guest";
        }
    }

    private boolean shouldStopRetry() {
        // Allows three retries in total: failures that find retryCount at 0, 1 and 2 bump it and
        // retry, and the fourth failure, finding 3, stops. Login and enter failures draw on the
        // same counter, so two login retries leave only one for entering.
        if (retryCount < 3) {
            retryCount++;
            return false;
        } else {
            return true;
        }
    }

    private AvEmptyState loginCallback = new AvEmptyState() {

        @Override
        public void onComplete() {
            super.onComplete();
            // retryCount here is the number of login retries that happened before this success.
            callback.onLoginSuccess(retryCount);
            enterRoomIfNeeded();
        }

        @Override
        public void onFailure(int code, String desc) {
            super.onFailure(code, desc);
            if (shouldStopRetry()) {
                callback.onLoginFail(desc);
            } else {
                login();
            }
        }
    };

    private AvEmptyState enterCallback = new AvEmptyState() {
        @Override
        public void onComplete() {
            super.onComplete();
            callback.onEnterSuccess(retryCount, params.liveRole);
        }

        @Override
        public void onFailure(int code, String desc) {
            super.onFailure(code, desc);
            if (shouldStopRetry()) {
                callback.onEnterFail(desc);
            } else {
                joinRoom();
            }
        }
    };
}
