/*
 * Room and user that joinMeeting and joinMeetingWithoutVideo take; it starts empty, so the token,
 * room name and uid are set before that call.
 */
package com.zennoria.meeting.sdk.basis;

/** The room an engine joins and the user it joins as. */
public class MeetingRoomModel {
    private String token;
    private String roomName;
    private String uid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        // Leaves the token out, so logging the model shows only the room name and uid.
        return "MeetingRoomModel{roomName=" + roomName + ", uid=" + uid + "}";
    }
}
