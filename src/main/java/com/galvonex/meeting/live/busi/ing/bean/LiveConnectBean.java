/*
 * Holds a connected member together with the sub-video index it occupies and a flag saying whether
 * that binding is enabled; it has no setters, so the values stay as they were built.
 */
package com.galvonex.meeting.live.busi.ing.bean;

import com.galvonex.meeting.common.model.ConnectMember;

public class LiveConnectBean {
    private int subIndex;
    private ConnectMember video;
    private boolean enabled;
    /**
     * Shorthand for an enabled binding, delegating with enabled set to true.
     */
    public LiveConnectBean(int subIndex, ConnectMember video) {
        this(subIndex, video, true);
    }

    public LiveConnectBean(int subIndex, ConnectMember video, boolean enabled) {
        this.subIndex = subIndex;
        this.video = video;
        this.enabled = enabled;
    }

    public int getSubIndex() {
        return subIndex;
    }

    public ConnectMember getVideo() {
        return video;
    }

    public boolean isEnabled() {
        return enabled;
    }

}
