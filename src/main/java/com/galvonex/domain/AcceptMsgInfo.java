/*
 * A message sent from one user to another, with its id and creation time. Every field is a String
 * that starts null and is set one at a time through a setter, with no checks.
 */
package com.galvonex.domain;

public class AcceptMsgInfo {

    private String fromUserId;
    private String msg;
    /**
     * Kept as text; nothing here parses it or checks its format.
     */
    private String createTime;
    private String msgId;
    private String toUserId;

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
