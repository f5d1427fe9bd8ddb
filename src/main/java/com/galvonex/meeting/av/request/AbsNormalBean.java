/*
 * Base request body shared by meeting calls. Fluent setters fill the group, invitation and user
 * fields and return the concrete subclass type, so calls can be chained.
 */
package com.galvonex.meeting.av.request;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * C is the self type: a subclass declares itself as C so the setters return that subclass.
 */
public abstract class AbsNormalBean<C extends AbsNormalBean<C>> implements IProguardKeeper, Serializable {

    /**
     * 圈子ID
     */
    @SerializedName("yzjRoomId")
    protected String yzjRoomId;
    /**
     * 被邀请人idList
     */
    @SerializedName("inviteeIds")
    protected List<String> inviteeIds;
    /**
     * 被邀请人yzjId
     */
    @SerializedName("invitationId")
    protected String invitationId;

    @SerializedName("userIds")
    protected List<String> userIds;

    /**
     * 动作来源
     */
    @SerializedName("fromType")
    protected Integer fromType;

    /**
     * 是否静音
     */
    @SerializedName("muteRing")
    protected Boolean muteRing;


    public AbsNormalBean() {
    }

    public C setInvitationId(String invitationId) {
        this.invitationId = invitationId;
        // An unchecked cast, which holds only when the subclass passes itself as C.
        return (C) this;
    }

    public C setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return (C) this;
    }

    /**
     * Stores the given list reference as inviteeIds; the setter's name differs from the field's.
     */
    public C setInvitedIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
        return (C) this;
    }


    public C setUserIds(List<String> userIds) {
        this.userIds = userIds;
        return (C) this;
    }
}
