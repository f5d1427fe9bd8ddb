/*
 * Exposes a room's id, status, type, user count and creator through getters for
 * MeetingStatusHelper.RoomStatus. The class declares no setters or constructor that assign these
 * fields.
 */
package com.zennoria.meeting.app.request;

import com.galvonex.meeting.common.status.MeetingStatusHelper;
import com.galvonex.request.IProguardKeeper;

public class RoomStatusModel extends MeetingStateModel implements MeetingStatusHelper.RoomStatus,
        IProguardKeeper {

    private String id;
    private int status;
    private int meetingType;
    private int userCount;
    private String creatorUserId;
    public String getId() {
        return id;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getStatus() {
        return status;
    }

    public int getMeetingType() {
        return meetingType;
    }
}
