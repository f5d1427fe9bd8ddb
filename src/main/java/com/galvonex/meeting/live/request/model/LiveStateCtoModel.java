/*
 * Holds the state of a live room fetched from the server: its title, creator, participant count,
 * and start and destruction times. getMeetingTime derives the duration by subtracting the start
 * time from the destruction time, in whatever unit the server uses for both.
 */
package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Description：直播房间状态
 */
public class LiveStateCtoModel implements IProguardKeeper, Serializable {
    /**
     * 会议主题
     */
    @SerializedName("title")
    private String title;

    /**
     * 创建者id
     */
    @SerializedName("creatorUid")
    private String creatorUid;

    /**
     * 参会人数
     */
    @SerializedName("totalParticipantCnt")
    private int totalParticipantCnt;

    /**
     * 直播开启时间
     */
    @SerializedName("createTime")
    private long createTime;

    /**
     * 直播销毁时间
     */
    @SerializedName("destroyTime")
    private long destroyTime;

    public String getTitle() {
        return title;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public int getTotalParticipantCnt() {
        return totalParticipantCnt;
    }

    public long getCreateTime() {
        return createTime;
    }

    /**
     * Plain subtraction. For example, createTime 1000 and destroyTime 61000 give 60000. If
     * destroyTime was never sent it stays 0, and the result is negative.
     */
    public long getMeetingTime() {
        return destroyTime - createTime;
    }

}
