package com.galvonex.meeting.audio.model;

import com.galvonex.meeting.audio.home.status.RemotePersonStatus;

/**
 * A member as the member list shows it: the status, and the last two volume reports that the
 * volume ring animates between.
 */
public class MemberState {
    private static final int DEFAULT_VOLUME = 0;

    private final MemberInfo memberInfo;
    private RemotePersonStatus status;
    private int volume = DEFAULT_VOLUME;
    private int lastVolume = DEFAULT_VOLUME;

    public MemberState(MemberInfo memberInfo, RemotePersonStatus status) {
        this.memberInfo = memberInfo;
        this.status = status;
    }

    public MemberInfo getMemberInfo() {
        return memberInfo;
    }

    public RemotePersonStatus getStatus() {
        return status;
    }

    public void setStatus(RemotePersonStatus status) {
        this.status = status;
    }

    /**
     * A raised hand is asked for while muted, so it counts as muted too.
     */
    public boolean isMute() {
        return status == RemotePersonStatus.STATUS_MUTE || status == RemotePersonStatus.STATUS_HANDUP;
    }

    public boolean isHandUp() {
        return status == RemotePersonStatus.STATUS_HANDUP;
    }

    public void setVolume(int volume) {
        lastVolume = this.volume;
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public int getLastVolume() {
        return lastVolume;
    }

    public int getDefaultVolume() {
        return DEFAULT_VOLUME;
    }
}
