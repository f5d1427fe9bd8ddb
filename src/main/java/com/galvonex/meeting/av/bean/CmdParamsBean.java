/*
 * Holds the parameters of a command message, which Gson turns into JSON with each field keyed by
 * its serialized name. A command usually sets one group of fields, such as the live master pair,
 * the video user list or the web id, and leaves the rest null.
 */
package com.galvonex.meeting.av.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.av.helper.main.MeetingAvManager;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * Description：指令消息定义
 */
public class CmdParamsBean {
    /**
     * The room id is read from the AV manager when the bean is created, so every new bean carries
     * the current room without a setter.
     */
    @SerializedName("roomId")
    private Integer roomId = MeetingAvManager.getInstance().getRoomId();
    @SerializedName("liveMasterUid")
    private String liveMasterUid;
    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;
    @SerializedName("videoUsers")
    private List<VideoUser> videoUsers;
    @SerializedName("webId")
    private String webId;
    @SerializedName("inviteeIds")
    private List<String> inviteeIds;

    public Integer getRoomId2() {
        return roomId;
    }

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public void setLiveMasterUid(String liveMasterUid) {
        this.liveMasterUid = liveMasterUid;
    }

    public Integer getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    public void setLiveMasterSrcType(Integer liveMasterSrcType) {
        this.liveMasterSrcType = liveMasterSrcType;
    }

    public void setVideoUsers(List<VideoUser> videoUsers) {
        this.videoUsers = videoUsers;
    }

    public String getWebId() {
        return webId;
    }

    public void setWebId(String webId) {
        this.webId = webId;
    }

    public List<String> getInviteeIds() {
        return inviteeIds;
    }

    /**
     * One entry of the video user list, filled only through its constructor; liveMaster marks
     * which entry is the live master.
     */
    public static class VideoUser implements IProguardKeeper, Serializable {
        @SerializedName("userId")
        private String userId;
        @SerializedName("type")
        private int type;
        @SerializedName("liveMaster")
        private boolean liveMaster;

        public VideoUser(String userId, int type, boolean liveMaster) {
            this.userId = userId;
            this.type = type;
            this.liveMaster = liveMaster;
        }
    }
}
