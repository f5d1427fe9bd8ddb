/*
 * Plain request bean for creating an audio meeting: callers fill it through setters only, and
 * nothing here reads the values back. whole starts as false; every other field stays null until
 * its setter runs.
 */
package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class CreateBean implements IProguardKeeper {

    private Boolean whole = false;
    private String groupId;
    private Boolean muteRing;
    private String title;
    private Integer fromType;
    private List<String> inviteeIds;

    public void setWhole(Boolean whole) {
        this.whole = whole;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * The primitive boolean parameter is boxed on assignment, so once this setter has run,
     * muteRing can no longer be null.
     */
    public void setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }
}
