/*
 * Carries a room's two user-id lists as deserialized: its current participants and its invitees.
 * Either list is null when its key is absent from the response.
 */
package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * Description：房间用户列表
 */
public class LiveUserCtoModel implements IProguardKeeper {
    /**
     * 参会人id集合
     */
    @SerializedName("userIds")
    private List<String> userIds;

    /**
     * 被邀请人id集合
     */
    @SerializedName("inviteeIds")
    private List<String> inviteeIds;


    public List<String> getUserIds() {
        return userIds;
    }

    public List<String> getInviteeIds() {
        return inviteeIds;
    }
}
