package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The reply to a voice meeting heartbeat: whether the meeting has ended on the server.
 */
public class AudioHeartCtoModel implements IProguardKeeper, Serializable {

    private boolean end;

    public boolean isEnd() {
        return end;
    }
}
