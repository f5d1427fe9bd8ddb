package com.galvonex.meeting.audio.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * The body of the voice meeting requests: the channel, and where a request needs them the user's
 * uid in the voice channel and the invited user ids. Unset fields are left out of the JSON.
 */
public class AudioNormalBean implements IProguardKeeper {

    private String channelId;
    private Integer uid;
    private List<String> userIds;

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUserIds(List<String> userIds) {
        this.userIds = userIds;
    }
}
