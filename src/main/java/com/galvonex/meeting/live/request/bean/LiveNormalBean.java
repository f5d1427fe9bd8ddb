/*
 * Builds the request body for live-room calls, and Gson serializes its fields under the names in
 * their annotations. setCreateData fills the invitees, source type, ring muting and share group
 * for a new room, and marks it open. setUpdateData sets the room id, the live master's uid and
 * source type, and the title. Both setters return the same instance, so they can be chained with
 * the base bean's own setters.
 */
package com.galvonex.meeting.live.request.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.meeting.av.request.AbsNormalBean;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * Description：直播请求bean
 */
public class LiveNormalBean extends AbsNormalBean<LiveNormalBean> implements IProguardKeeper, Serializable {
    /**
     * 公开会议
     */
    private static final int PRIVACY_OPEN = 0;
    /**
     * 私密会议
     */
    private static final int PRIVACY_SECRET = 1;

    @SerializedName("title")
    private String title;

    @SerializedName("shareGroupId")
    private String shareGroupId;

    @SerializedName("liveMasterUid")
    private String liveMasterUid;

    /**
     * Boxed, so it stays null until an update call sets it; setCreateData never touches it.
     */
    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;

    @SerializedName("privacy")
    private Integer privacy;

    public LiveNormalBean setCreateData(List<String> invitedIds, int fromType, boolean muteRing, String shareGroupId) {
        // Every create request is sent with privacy 0 (open), whatever the caller passes.
        privacy = PRIVACY_OPEN;
        setInvitedIds(invitedIds);
        this.fromType = fromType;
        this.muteRing = muteRing;
        this.shareGroupId = shareGroupId;
        return this;
    }

    public LiveNormalBean setUpdateMasterData(String roomYzjId, String masterId, int masterSrcType) {
        // Delegates with a null title, so a master-only update leaves the title field null in the
        // bean.
        return setUpdateData(roomYzjId, masterId, masterSrcType, null);
    }

    public LiveNormalBean setUpdateData(String roomYzjId, String liveMasterUid, int liveMasterSrcType, String liveTitle) {
        setYzjRoomId(roomYzjId);
        this.liveMasterUid = liveMasterUid;
        this.liveMasterSrcType = liveMasterSrcType;
        this.title = liveTitle;
        return this;
    }

}
