/*
 * Prepares the meeting creator to go live and sends the invitation once two conditions both hold:
 * the room update has succeeded and the delay timer has expired. update() restarts the timer while
 * it has not yet expired. Before onReadyToEnter has run, update() only stores the invitation id.
 * After that, it calls updateRoomData. onReadyToEnter replays a stored update with a 1 ms delay.
 * Whichever event completes second, the request success or the timer message, calls
 * pushInvitation, and destroy() stops all further work.
 */
package com.galvonex.meeting.live.busi.ing.helper.b;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galvonex.meeting.av.helper.main.LiveRole;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.meeting.common.request.StringResponseCallback;
import com.galvonex.meeting.live.busi.ing.helper.LiveCacheHelper;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.networksdk.exception.NetworkException;

import java.lang.ref.WeakReference;

/**
 * Description : 会议创建者准备直播
 */
public class CreatorReadyHelper extends LiveReadyHelper {
    /**
     * 计时结束后推送邀请
     */
    private PushTimerHandler timer;

    /**
     * Set by onReadyToEnter; until then update() stores the id instead of sending a request.
     */
    private boolean started = false;

    /**
     * Tells onReadyToEnter that an update arrived early and has to be replayed.
     */
    private boolean hasUpdate = false;

    /**
     * Invitation id kept from an update that arrived before start; an empty id has already been
     * turned into null.
     */
    private String pendingId;

    /**
     * 是否完成更新命令
     */
    private boolean requestDone;

    /**
     * Once set, onReadyToEnter, update and pushInvitation all return early.
     */
    private boolean destroyed;

    public CreatorReadyHelper(LiveCtoModel ctoModel) {
        super(ctoModel);
        timer = new PushTimerHandler(this);
        // Puts the provider user with source type 1 as the cached main screen, so the model's
        // master is set before entry.
        LiveCacheHelper.getInstance().refreshMain(ctoModel.getProviderUsrId(), 1);
    }

    @Override
    protected boolean isVideoEnabled() {
        return true;
    }

    @Override
    protected LiveRole getLiveRole() {
        return LiveRole.LIVE_MASTER;
    }

    @Override
    protected void onReadyToEnter() {
        if (destroyed) {
            return;
        }
        started = true;
        if (hasUpdate) {
            // The replay uses a delay of 1 ms, so an unexpired timer is restarted to fire almost
            // at once. Example: update(id, 5000) at time 0, then ready at 2000 ms: the timer fires
            // just after 2000 ms instead of at 5000 ms.
            update(pendingId, 1);
        }
    }

    @Override
    public void update(String invitationId, long delayTimeByMills) {
        // The base update runs before the destroyed check, so it still runs after destroy.
        super.update(invitationId, delayTimeByMills);
        if (destroyed) {
            return;
        }
        if (TextUtils.isEmpty(invitationId)) {
            invitationId = null;
        }
        // Once the timer has expired, later updates do not restart it, and their request success
        // pushes at once.
        if (!timer.isExpired()) {
            timer.removeMessages(1);
            timer.sendEmptyMessageDelayed(1, delayTimeByMills);
        }
        hasUpdate = true;
        if (started) {
            LiveRoomRequests.updateRoomData(getYzjRoomId(),
                    MeetingAvManager.getInstance().getMyUserId2(),
                    1,
                    invitationId,
                    new StringResponseCallback() {
                        @Override
                        protected void onSuccess(String s) {
                            super.onSuccess(s);
                            // If the timer has not expired yet, the push waits for the timer
                            // message, which sees requestDone and sends it.
                            requestDone = true;
                            if (timer.isExpired()) {
                                pushInvitation();
                            }
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            super.onFail(e);
                            callback.onFail("Update Error " + e.getErrorCode());
                        }
                    });
        } else {
            pendingId = invitationId;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        destroyed = true;
        // Clearing expired after destroy makes no difference to pushing, because pushInvitation
        // already returns when destroyed is set.
        timer.setExpired(false);
        timer.removeCallbacksAndMessages(null);
    }

    private void pushInvitation() {
        if (destroyed) {
            return;
        }
        // When the timer fires before the room update succeeds, nothing is sent here; onSuccess of
        // the update sends it later.
        if (requestDone) {
            LiveRoomRequests.pushInvite(getInvitationId(),
                    new StringResponseCallback() {
                        @Override
                        protected void onSuccess(String s) {
                            super.onSuccess(s);
                            callback.onSuccess();
                        }

                        @Override
                        protected void onFail(NetworkException e) {
                            super.onFail(e);
                            callback.onFail("Push Error " + e.getErrorCode());
                        }
                    });
        }
    }

    private static final class PushTimerHandler extends Handler {
        private WeakReference<CreatorReadyHelper> weakReference;
        /**
         * Set true only when message 1 is handled; CreatorReadyHelper reads it to decide whether a
         * successful update may push at once.
         */
        private boolean expired;

        public PushTimerHandler(CreatorReadyHelper helper) {
            weakReference = new WeakReference<>(helper);
        }

        public void setExpired(boolean expired) {
            this.expired = expired;
        }

        public boolean isExpired() {
            return expired;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null == weakReference.get()) {
                return;
            }
            if (msg.what == 1) {
                expired = true;
                weakReference.get().pushInvitation();
            }
        }
    }
}
