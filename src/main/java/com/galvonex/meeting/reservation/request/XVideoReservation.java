/*
 * Holds a live reservation as Gson reads it from the create and cancel replies; each field is
 * bound to the JSON key of the same name, and the class is Serializable so it can be passed whole.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 直播预约信息，由预约创建和取消接口返回
 */
public class XVideoReservation implements IProguardKeeper, Serializable {

    @SerializedName("reservationId")
    public String reservationId;
    @SerializedName("yzjRoomId")
    public String yzjRoomId;
    @SerializedName("creatorUid")
    public String creatorUid;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("startTime")
    public long startTime;
    /**
     * XVideoReservationWrap.STATUS_*
     */
    @SerializedName("status")
    public int status;
}
