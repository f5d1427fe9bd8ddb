/*
 * Serializable snapshot of a voice meeting's state, mapped from JSON keys by the Gson annotations.
 * It adds helpers for the meeting type, whether the call has ended, and the live duration.
 */
package com.galvonex.meeting.audio.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;

public class XVoiceGroup extends AbsAudioCtoModel implements IProguardKeeper, Serializable {

    public static final int TYPE_ADD_START = 2;
    public static final int TYPE_MUTI_GROUP = 0;
    public static final int TYPE_SINGLE_GROUP = 1;

    /**
     * Defaults to TYPE_MUTI_GROUP (0); isSingleType is true only when this equals
     * TYPE_SINGLE_GROUP (1).
     */
    @SerializedName("fromType")
    public int fromType = TYPE_MUTI_GROUP;
    //会议时长
    @SerializedName("duration")
    public long duration;
    @SerializedName("userCnt")
    public int userCnt = 0;
    @SerializedName("callStatus")
    public int status = 0;
    @SerializedName("title")
    public String title;
    @SerializedName("channelId")
    public String channelId;
    @SerializedName("userIds")
    public ArrayList<String> inviteeIds;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("creatorId")
    public String callCreator;

    public long currentTime;
    public String appClientVersion;

    //语音会议结果纪要开关
    private boolean shortHandSwitch = true;

    public boolean isSingleType() {
        return TYPE_SINGLE_GROUP == fromType;
    }

    public long getDuration() {
        // When currentTime is set, the time elapsed since then is added to the stored duration.
        // For example, duration 60000 with currentTime 5000 ms ago gives 65000; when currentTime
        // is 0, duration is returned unchanged.
        long localDuration = 0L != currentTime ?
                System.currentTimeMillis() - currentTime : 0L;
        return duration + localDuration;
    }

    public boolean isEnd() {
        // status starts at 0, so an instance whose callStatus was never set reads as ended.
        return status == 0;
    }

    public boolean isShortHandSwitch() {
        return shortHandSwitch;
    }
}
