/*
 * Holds one multi-party video room's state as parsed by Gson from the server's JSON keys, with
 * constants for the source type, status and room type codes. Fields missing from the JSON keep
 * their initializers because Gson uses the implicit no-argument constructor, so roomType defaults
 * to video and fromType to multi-group. currentTime has no serialized-name annotation and serves
 * as a clock mark that getDuration adds on top of the server's duration. copyFrom refreshes an
 * existing instance from a newer server copy while leaving some fields untouched.
 */
package com.galvonex.meeting.reservation.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多路信息，视频群信息（实时状态）
 */
public class XVideoGroup implements IProguardKeeper, Serializable {
    /**
     * 多路视频群的房间ID
     */
    @SerializedName("yzjRoomId")
    public String yzjRoomId;

    /**
     * 多路视频群的名称
     */
    @SerializedName("title")
    public String title;

    /**
     * 当前群视频的状态
     */
    @SerializedName("status")
    public int videoStatus = 0;

    /**
     * 是否重新加入
     */
    @SerializedName("rejoin")
    public boolean rejoin = false;

    /**
     * 来源类型
     */
    @SerializedName("fromType")
    @Deprecated
    public int fromType = TYPE_MUTI_GROUP;

    /**
     * 会议人数
     */
    @SerializedName("userCnt")
    public int userCnt = 0;

    /**
     * 创建者
     */
    @SerializedName("creatorUid")
    public String creatorUid;

    /**
     * 创建时间
     */
    @SerializedName("createTime")
    public long createTime;

    /**
     * 持续总时长
     */
    @SerializedName("duration")
    public long duration;

    /**
     * 记录时长时的时间戳，为0时不累加
     */
    public long currentTime;

    /**
     * 是否自动开启摄像头
     */
    @SerializedName("autoCamera")
    public boolean autoCamera;

    /**
     * 服务商侧的房间ID
     */
    @SerializedName("providerRoomId")
    public String TCRoomId;

    /**
     * 用户列表
     */
    @SerializedName("userIds")
    public ArrayList<String> userIds;

    /**
     * 服务商账号
     */
    @SerializedName("providerUsrId")
    public String usrId;

    /**
     * 签名
     */
    @SerializedName("providerUsrToken")
    public String usrSig;

    /**
     * 直播发起人
     */
    @SerializedName("liveMasterUid")
    public String liveMasterUid;

    /**
     * 直播发起人的来源类型
     */
    @SerializedName("liveMasterSrcType")
    public int videoSrcType = 0;

    /**
     * 被邀请人员id列表
     */
    @SerializedName("inviteeIds")
    public List<String> inviteeIds;

    /**
     * 邀请id
     */
    @SerializedName("invitationId")
    public String invitationId;

    /**
     * 服务商SDK的相关属性
     */
    @SerializedName("providerSDKAttrs")
    public ProviderSDKAttrs providerSDKAttrs;

    /**
     * 房间类型
     * 1-视频会议，2-直播
     */
    @SerializedName("roomType")
    public int roomType = ROOM_TYPE_VIDEO;

    /**
     * 升级提醒标记
     */
    @SerializedName("upgradeRemind")
    private boolean upgradeRemind;

    /**
     * 用户成员是否变更
     */
    @SerializedName("userChange")
    public boolean userChange;

    /**
     * Adds the time elapsed since currentTime to the stored duration, but only while currentTime
     * is nonzero. Example: duration 60000 with currentTime set 5000 ms ago gives 65000; with
     * currentTime 0 it returns 60000.
     */
    public long getDuration() {
        return duration + ((0 != currentTime) ? System.currentTimeMillis() - currentTime : 0);
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public void setUpgradeRemind(boolean upgradeRemind) {
        this.upgradeRemind = upgradeRemind;
    }

    /**
     * Mirrors the nested providerSDKAttrs JSON object; both values stay 0 when absent.
     */
    public static class ProviderSDKAttrs implements IProguardKeeper, Serializable {
        @SerializedName("sdkAppId")
        public int sdkAppId;
        @SerializedName("accountType")
        public int accountType;
    }

    /**
     * A group without a room id, as judged by StringUtils2.isEmpty, counts as a room still being
     * prepared.
     */
    public boolean isPrepareRoom() {
        return StringUtils2.isEmpty(yzjRoomId);
    }

    /**
     * Reads the deprecated fromType, so it is true only for code 1.
     */
    public boolean isSingleType() {
        return TYPE_SINGLE_GROUP == fromType;
    }

    /**
     * True only for the add-members start type with exactly one invitee; a null invitee list gives
     * false rather than an exception.
     */
    public boolean is2PersonFromMultiGroup() {
        return inviteeIds != null && inviteeIds.size() == 1 && fromType == TYPE_ADD_START;
    }

    //0-多路连接（默认），1-单路连接，2-添加成员开始
    public static final int TYPE_MUTI_GROUP = 0;
    public static final int TYPE_SINGLE_GROUP = 1;
    public static final int TYPE_ADD_START = 2;

    public static final int STATUS_END = 0;//0-结束
    public static final int STATUS_START = 1;//1-开始
    public static final int STATUS_PAUSE = 2;//2-暂停
    public static final int STATUS_DISCONNECT = 3;//3-断开

    public static final int ROOM_TYPE_VIDEO = 1;//视频会议
    public static final int ROOM_TYPE_LIVE = 2;//直播

    /**
     * 是否视频会议
     */
    public boolean isVideoRoomType() {
        // Because roomType starts at ROOM_TYPE_VIDEO, a response without roomType counts as a
        // video conference.
        return roomType == ROOM_TYPE_VIDEO;
    }


    /**
     * Assigns seventeen fields from the remote group; rejoin, currentTime, autoCamera, inviteeIds,
     * upgradeRemind and userChange keep their current values. userIds and providerSDKAttrs are
     * shared by reference, not copied. Since currentTime is kept while duration is replaced,
     * getDuration afterwards adds the locally elapsed time to the remote duration. A null argument
     * throws NullPointerException.
     */
    public void copyFrom(XVideoGroup remoteGroup) {
        title = remoteGroup.title;
        videoStatus = remoteGroup.videoStatus;
        fromType = remoteGroup.fromType;
        userCnt = remoteGroup.userCnt;
        createTime = remoteGroup.createTime;
        duration = remoteGroup.duration;
        creatorUid = remoteGroup.creatorUid;
        yzjRoomId = remoteGroup.yzjRoomId;
        TCRoomId = remoteGroup.TCRoomId;
        usrId = remoteGroup.usrId;
        usrSig = remoteGroup.usrSig;
        liveMasterUid = remoteGroup.liveMasterUid;
        videoSrcType = remoteGroup.videoSrcType;
        invitationId = remoteGroup.invitationId;
        userIds = remoteGroup.userIds;
        roomType = remoteGroup.roomType;
        providerSDKAttrs = remoteGroup.providerSDKAttrs;
    }
}
