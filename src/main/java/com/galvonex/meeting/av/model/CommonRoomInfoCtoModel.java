/*
 * One meeting entry in the ongoing-meeting list, parsed by Gson from the list request. The
 * creator's PersonDetail has no serialized name and is attached later through setPersonDetail.
 * getCreatorName and getCreatorAvatar read it with fallbacks while it is missing.
 */
package com.galvonex.meeting.av.model;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

public class CommonRoomInfoCtoModel implements IProguardKeeper, Serializable {

    /**
     * 圈子ID
     */
    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    /**
     * 会议创建时间
     */
    @SerializedName("createTime")
    private long createTime;
    /**
     * 状态
     */
    @SerializedName("status")
    private int status;
    /**
     * 标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 创建人
     */
    @SerializedName("creatorUid")
    private String creatorUid;
    /**
     * 时长
     */
    @SerializedName("duration")
    private long duration;

    /**
     * Participant count as reported by the server.
     */
    @SerializedName("userCnt")
    private int userCnt;

    @SerializedName("hasUpdateTitle")
    private boolean hasUpdateTitle;

    /**
     * Filled by the caller after parsing; it stays null until setPersonDetail runs.
     */
    private PersonDetail personDetail;

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getCreatorUid() {
        return creatorUid;
    }

    public long getDuration() {
        return duration;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public boolean isHasUpdateTitle() {
        return hasUpdateTitle;
    }

    public void setPersonDetail(PersonDetail personDetail) {
        this.personDetail = personDetail;
    }

    /**
     * Returns an empty string when there is no person detail or no name.
     */
    public String getCreatorName() {
        if (personDetail != null && personDetail.name != null) {
            return personDetail.name;
        }
        return "";
    }

    /**
     * Falls back to creatorUid rather than an empty string when there is no photo url.
     */
    public String getCreatorAvatar() {
        if (personDetail != null && personDetail.photoUrl != null) {
            return personDetail.photoUrl;
        }
        return creatorUid;
    }

    /**
     * hasUpdateTitle is not included in the output.
     */
    @Override
    public String toString() {
        return "CommonRoomInfoCtoModel{" +
                "yzjRoomId='" + yzjRoomId + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", creatorUid='" + creatorUid + '\'' +
                ", duration=" + duration +
                ", userCnt=" + userCnt +
                ", personDetail=" + personDetail +
                '}';
    }
}
