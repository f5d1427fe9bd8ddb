/*
 * Holds one meeting participant's identifiers, profile fields and camera, mike and connect-mike
 * states as plain fields, with accessors for only some of them. The class is abstract, so only
 * subclasses are created.
 */
package com.zennoria.meeting.app.request;

public abstract class MeetingUserBase {

    /**
     * conMikeStatus starts at Java's default 0, which equals CON_MIKE_STATUS_NONE.
     */
    public static final int CON_MIKE_STATUS_NONE = 0; //未申请上麦
    public static final int CON_MIKE_STATUS_CONNECTED = 4; //主播
    public static final int STATUS_PHONE = 6;


    String id;
    String uid;
    String userId;
    String photoUrl;
    String name;
    String companyName;

    /**
     * inviteTime and lastJoinTime have getters but no setters in this class.
     */
    long inviteTime;
    private long lastJoinTime;
    /**
     * Private, unlike the other state fields, so only setApplyMike and isApplyMike reach it.
     */
    private boolean applyMike;//是否正在申请中
    int cameraStatus = 0;
    int mikeStatus = 0;
    int conMikeStatus;
    /**
     * status has no accessor in this class; STATUS_PHONE is one value it may be compared with.
     */
    int status = 0;

    public String getId() {
        return id;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public long getInviteTime() {
        return inviteTime;
    }

    public long getLastJoinTime() {
        return lastJoinTime;
    }

    public void setApplyMike(boolean applyMike) {
        this.applyMike = applyMike;
    }

    public boolean isApplyMike() {
        return applyMike;
    }

    public void setCameraStatus(int cameraStatus) {
        this.cameraStatus = cameraStatus;
    }

    public int getCameraStatus() {
        return cameraStatus;
    }

    public void setMikeStatus(int mikeStatus) {
        this.mikeStatus = mikeStatus;
    }

    public int getMikeStatus() {
        return mikeStatus;
    }

    public void setConMikeStatus(int conMikeStatus) {
        this.conMikeStatus = conMikeStatus;
    }

    public int getConMikeStatus() {
        return conMikeStatus;
    }

    public void setName(String name) {
        this.name = name;
    }
}
