package com.galvonex.meeting.common.http.bean;

import com.galvonex.request.IProguardKeeper;

/**
 * Body of the balance requests: the kind of meeting to start and whether the request only tells
 * the admins that the balance ran out.
 */
public class OwanceBean implements IProguardKeeper {
    private int meetingType;
    private boolean notifyAdmin;

    public OwanceBean(int meetingType, boolean notifyAdmin) {
        this.meetingType = meetingType;
        this.notifyAdmin = notifyAdmin;
    }

    public int getMeetingType() {
        return meetingType;
    }

    public boolean isNotifyAdmin() {
        return notifyAdmin;
    }
}
