/*
 * Minimal room summary exposing only its id and its creator's user id.
 */
package com.oppo.video.entity;

public class CallRoomBrief {
    private String id;
    private String creatorUserId;

    public String getId() {
        return id;
    }

    public String getCreatorUserId() {
        return creatorUserId;
    }
}
