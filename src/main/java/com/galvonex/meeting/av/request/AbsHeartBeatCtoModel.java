/*
 * Base heartbeat reply: meeting status, whether the participant count changed and when, and
 * whether the user rejoined.
 */
package com.galvonex.meeting.av.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public abstract class AbsHeartBeatCtoModel implements IProguardKeeper, Serializable {


    /**
     * Status values sent by the server; only STATUS_END is checked here.
     */
    public static final int STATUS_END = 0;
    public static final int STATUS_LIVING = 1;

    /**
     * 会议状态
     */
    @SerializedName("status")
    private int status;

    /**
     * 是否人数变化
     */
    @SerializedName("userChange")
    private boolean userChange;

    /**
     * 人数变化时的系统时间
     */
    @SerializedName("userChangeTime")
    private long userChangeTime;

    /**
     * 是否重连入会
     */
    @SerializedName("rejoin")
    private boolean rejoin;

    public int getStatus() {
        return status;
    }

    public boolean isUserChange() {
        return userChange;
    }

    public long getUserChangeTime() {
        return userChangeTime;
    }


    public boolean isRejoin() {
        return rejoin;
    }


    /**
     * Any status other than 0 counts as ongoing, including unknown values. A reply with no status
     * field reads as 0, which means ended.
     */
    public boolean isMeeting() {
        return getStatus() != STATUS_END;
    }
}
