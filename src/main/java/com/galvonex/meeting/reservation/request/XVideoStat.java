package com.galvonex.meeting.reservation.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * The figures of a live that has ended: when it was created and ended (ms) and how many watched.
 */
public class XVideoStat implements IProguardKeeper, Serializable {

    @SerializedName("createTime")
    public long createTime;

    @SerializedName("destroyTime")
    public long destroyTime;

    @SerializedName("totalNumber")
    public int totalNumber;
}
