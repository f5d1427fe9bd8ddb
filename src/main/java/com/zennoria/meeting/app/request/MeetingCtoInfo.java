/*
 * Request body for meeting calls: one mutable object whose fields cover every kind of request,
 * from paging and invitations to device state, muting, host change, file sharing and chat. Callers
 * build it with the meeting id, optionally with an ok flag, and then set only the fields a given
 * call needs. Gson's SerializedName on fileBizId shows that Gson writes the fields, each under its
 * own name except that one, which is written as "bizId". Nearly all fields use wrapper types, so
 * an unset field stays null rather than 0 or false, and Gson's default settings leave null fields
 * out of the JSON.
 */
package com.zennoria.meeting.app.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.Collection;
import java.util.List;

/**
 * 会议请求数据
 */
public class MeetingCtoInfo implements IProguardKeeper {
    /**
     * Named values for the public action field.
     */
    public static final String ACTION_CANCEL = "cancel";
    public static final String ACTION_TIMEOUT = "no_answer";
    private String id;
    private String lastId;
    private Integer size;
    private Boolean ok;
    private Integer meetingType;

    private Integer providerType;//云的类型，1声网，2zoom
    private Integer platformType;
    private Boolean me;
    private Boolean muteRing;

    private String support;

    /**
     * The same camera and microphone flags also exist inside DeviceState, so a request can carry
     * them flat here, nested under state, or both.
     */
    private Integer cameraStatus;//本地摄像头状态 0：开启，1：关闭
    private Integer mikeStatus;//本地麦克风 0：开启，1：关闭

    private String targetId;

    private Integer forward;

    private Integer privacy;
    private DeviceState state;

    private String newHostId;
    private List<String> userIds;//参会Uid
    private Boolean all;//是否静音所有人
    private String userId;
    private Long updateTime;//用户状态上次更新时间

    private List<String> inviteeIds;

    private List<Integer> actions;
    private String fileId;
    private String fileName;
    /**
     * Written under the JSON key bizId, the same key MeetingStateBean reads fileBizId from.
     */
    @SerializedName("bizId")
    private String fileBizId;
    private Integer index;
    private String title;

    private Integer displayConnect;//个人连麦展示

    private Long lastTime;

    /**
     * Public and without a setter, so callers assign it directly.
     */
    public String action;

    private Integer muteAction;

    /**
     * Declared as a Collection rather than a List, so any collection of group ids can be passed,
     * including a Set.
     */
    private Collection<String> groupIds;//邀请参会时传群id

    private Integer mode;
    private String mainUserId;
    private String uid;

    private Boolean desc;
    private String groupId;

    private String msg;//聊天信息

    /**
     * Leaves every field null, so only the fields set afterwards appear in the request.
     */
    public MeetingCtoInfo() {

    }

    /**
     * 通用对象
     *
     * @param id 会议id
     */
    public MeetingCtoInfo(String id) {
        this.id = id;
    }


    /**
     * ok is a Boolean, so passing null leaves the flag unset rather than false.
     */
    public MeetingCtoInfo(String id, Boolean ok) {
        this.id = id;
        this.ok = ok;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setCameraStatus(Integer cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public void setMikeStatus(Integer mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public void setLastId(String lastId) {
        this.lastId = lastId;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public void setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
    }

    public void setMuteRing(Boolean muteRing) {
        this.muteRing = muteRing;
    }

    public void setMeetingType(Integer meetingType) {
        this.meetingType = meetingType;
    }

    public void setProviderType(Integer providerType) {
        this.providerType = providerType;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }

    public void setAll(Boolean all) {
        this.all = all;
    }

    public void setState(DeviceState state) {
        this.state = state;
    }

    public void setActions(List<Integer> actions) {
        this.actions = actions;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setNewHostId(String newHostId) {
        this.newHostId = newHostId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileBizId(String fileBizId) {
        this.fileBizId = fileBizId;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    /**
     * Takes a primitive and boxes it, so once this is called platformType can no longer be null;
     * setMe behaves the same way for me.
     */
    public void setPlatformType(int platformType) {
        this.platformType = platformType;
    }

    public void setMe(boolean me) {
        this.me = me;
    }

    public void setDesc(Boolean desc) {
        this.desc = desc;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setForward(Integer forward) {
        this.forward = forward;
    }

    public void setPrivacy(Integer privacy) {
        this.privacy = privacy;
    }

    public void setDisplayConnect(Integer displayConnect) {
        this.displayConnect = displayConnect;
    }

    public void setMuteAction(Integer muteAction) {
        this.muteAction = muteAction;
    }

    public void setGroupIds(Collection<String> groupIds) {
        this.groupIds = groupIds;
    }

    public void setMainUserId(String mainUserId) {
        this.mainUserId = mainUserId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * Camera and microphone flags, set once in the constructor; with no getters, nothing in this
     * code reads them back.
     */
    public static class DeviceState implements IProguardKeeper {
        private Integer cameraStatus;//本地摄像头状态 0：开启，1：关闭
        private Integer mikeStatus;//本地麦克风 0：开启，1：关闭

        public DeviceState(Integer cameraStatus, Integer mikeStatus) {
            this.cameraStatus = cameraStatus;
            this.mikeStatus = mikeStatus;
        }
    }
}
