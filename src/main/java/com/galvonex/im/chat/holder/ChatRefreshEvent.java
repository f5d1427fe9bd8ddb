package com.galvonex.im.chat.holder;

import com.dornemex.eas.eclite.model.Group;

/**
 * Posted when the chat's app list was fetched, so the chat reloads its apps; the chat hands the
 * presenter one that names the chat (public account, group, partner).
 */
public class ChatRefreshEvent {

    private String publicId;
    private Group group;
    private String userId;

    public ChatRefreshEvent() {
    }

    public ChatRefreshEvent(String publicId, Group group, String userId) {
        this.publicId = publicId;
        this.group = group;
        this.userId = userId;
    }

    public String getPublicId() {
        return publicId;
    }

    public Group getGroup() {
        return group;
    }

    public String getUserId() {
        return userId;
    }
}
