package com.galvonex.meeting.av.callback;

/**
 * A MeetingStatusListener whose methods do nothing, so a listener overrides only what it needs.
 */
public class HeartBeatCallbackAdapter implements MeetingStatusListener {

    @Override
    public void onNetworkStateChanged(boolean good) {
    }

    @Override
    public void onRejoin() {
    }

    @Override
    public void onUserChanged() {
    }

    @Override
    public void onMeetingOngoing() {
    }

    @Override
    public void onEnd() {
    }
}
