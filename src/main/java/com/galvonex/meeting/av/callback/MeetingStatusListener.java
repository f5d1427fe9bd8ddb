package com.galvonex.meeting.av.callback;

/**
 * What the room heartbeat reports: the network state before each beat, a rejoin the server asks
 * for, a change of the people in the room, and whether the meeting goes on or has ended.
 */
public interface MeetingStatusListener {

    void onNetworkStateChanged(boolean good);

    void onRejoin();

    void onUserChanged();

    void onMeetingOngoing();

    void onEnd();
}
