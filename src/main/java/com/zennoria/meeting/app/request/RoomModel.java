/*
 * Carries a room's id, title, creator, type, user count and duration, all read through getters.
 * The creator's PersonDetail is attached later with setPersonDetail and feeds the creator name and
 * avatar.
 */
package com.zennoria.meeting.app.request;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class RoomModel implements IProguardKeeper, Serializable {
    private String id;
    private String title;
    private String creatorUserId;
    private PersonDetail personDetail;
    /**
     * Defaults to 1 unless something else sets it.
     */
    private int meetingType = 1;
    private int userCount;
    private long duration;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    public String getCreatorName() {
        return personDetail != null && personDetail.name != null ? personDetail.name : "";
    }

    public String getCreatorAvatar() {
        // Falls back to creatorUserId rather than an empty string when no photo is available,
        // unlike getCreatorName.
        return personDetail != null && personDetail.photoUrl != null ? personDetail.photoUrl : creatorUserId;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public int getUserCount() {
        return userCount;
    }

    public long getDuration() {
        return duration;
    }
}
