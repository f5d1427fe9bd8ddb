package com.galvonex.contact.xtuserinfo.model;

/**
 * The reply an external person left on a friend request, shown as one row of the detail card.
 */
public class ApplyReplyItem {
    private String msg;
    private String toUserId;
    private String fromUserId;
    private int gender;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
