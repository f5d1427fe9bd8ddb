/*
 * Callbacks for meeting lifecycle and state changes, delivered to listeners that are registered
 * with MeetingManager, as LinkHelper does. MeetingListenerAdapter supplies empty bodies for every
 * method, so a listener extends it and overrides only what it needs. LinkHelper's handler, for
 * example, overrides just onMeetingStateUpdate and onApplyChanged.
 */
package com.zennoria.meeting.app.helper;

import com.galvonex.networksdk.exception.NetworkException;
import com.zennoria.meeting.app.request.MeetingStateBean;
import com.zennoria.meeting.app.request.MeetingUserStatusModel;

import java.util.List;

public interface MeetingEventListener {
    void recordTime(String recordTime);

    void onLocalCallingChanged(boolean calling);

    void onCallRingFinish(boolean isLiveMeeting);

    void onModeChanged(int mode);

    /**
     * Carries a full state snapshot. LinkHelper treats iconPolling == true as a polling update and
     * skips its online-count check for it.
     */
    void onMeetingStateUpdate(MeetingStateBean meetingStateBean, boolean iconPolling);

    void kickByHost(String hostId);

    void onHostChangedByMySelf(String toastMsg, String id);

    void hostChanged(String hostId, String hostName, boolean changedByMe, int mScreenWidth);

    void onDeviceUpdated();

    void onConMikeChanged(List<MeetingUserStatusModel> users);

    void onFinishByTransfer();

    void onTitleChanged(String title);

    void onDestroy(boolean isDestroy);

    void onPoorNetwork();

    void onReJoinFail(NetworkException e);

    void muteCamera(boolean mute, String userId);

    void audioRouteChanged(boolean isOpenSpeaker);

    void muteMike(boolean mute, String userId, boolean share);

    /**
     * LinkHelper reads only online: true fetches a pending shared file, and false clears it.
     */
    void onApplyChanged(boolean online, boolean applying, boolean sharing);

    /**
     * No-op implementation of every callback, so calling super from an override has no effect.
     */
    class MeetingListenerAdapter implements MeetingEventListener {

        @Override
        public void recordTime(String recordTime) {
        }

        @Override
        public void onLocalCallingChanged(boolean calling) {
        }

        @Override
        public void onCallRingFinish(boolean isLiveMeeting) {
        }

        @Override
        public void onModeChanged(int mode) {
        }

        @Override
        public void onMeetingStateUpdate(MeetingStateBean meetingStateBean, boolean iconPolling) {
        }

        @Override
        public void kickByHost(String hostId) {
        }

        @Override
        public void onHostChangedByMySelf(String toastMsg, String id) {
        }

        @Override
        public void hostChanged(String hostId, String hostName, boolean changedByMe, int mScreenWidth) {
        }

        @Override
        public void onDeviceUpdated() {
        }

        @Override
        public void onConMikeChanged(List<MeetingUserStatusModel> users) {
        }

        @Override
        public void onFinishByTransfer() {
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onDestroy(boolean isDestroy) {
        }

        @Override
        public void onPoorNetwork() {
        }

        @Override
        public void onReJoinFail(NetworkException e) {
        }

        @Override
        public void muteCamera(boolean mute, String userId) {
        }

        @Override
        public void audioRouteChanged(boolean isOpenSpeaker) {
        }

        @Override
        public void muteMike(boolean mute, String userId, boolean share) {
        }

        @Override
        public void onApplyChanged(boolean online, boolean applying, boolean sharing) {
        }

    }
}
