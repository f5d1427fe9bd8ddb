package com.galvonex.meeting.audio.request.model;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * The ids of the users invited to a voice meeting.
 */
public class InviteeIdsModel implements IProguardKeeper, Serializable {

    private List<String> userIds;

    public List<String> getUserIds() {
        return userIds;
    }
}
