/*
 * Holds the outcome of one send in private fields behind getters and setters. The sent message can
 * be reached through two accessor pairs. The unread count is written by setUnreadUserCount but
 * read through getUnreadData, whose name differs from the field's.
 */
package com.galvonex.imsdk.result;

import com.galvonex.imsdk.entity.YunMessage;

/**
 * The outcome of sending one message: the message sent, and on success the ids and time that the
 * server gave it, on failure the server's error.
 */
public class SendResult {
    private boolean success;
    private int errorCode;
    private String errorMsg;
    /**
     * Both getMessage/setMessage and getYunMessage/setYunMessage read and write this single field.
     */
    private YunMessage message;
    private String groupId;
    private String clientMsgId;
    private String msgId;
    private String sendTime;
    private String lastUpdateTime;
    private String param;
    /**
     * Zero until setUnreadUserCount is called; getUnreadData returns it unchanged.
     */
    private int unreadUserCount;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public YunMessage getMessage() {
        return message;
    }

    public void setMessage(YunMessage message) {
        this.message = message;
    }

    /**
     * Reads and writes the same field as getMessage and setMessage, so a value set through either
     * pair is seen by the other.
     */
    public YunMessage getYunMessage() {
        return message;
    }

    public void setYunMessage(YunMessage message) {
        this.message = message;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public String getParam() {
        return param;
    }

    /**
     * There is no getUnreadUserCount; the value set here is read back through getUnreadData.
     */
    public void setUnreadUserCount(int unreadUserCount) {
        this.unreadUserCount = unreadUserCount;
    }

    /**
     * How many members have not read the sent message yet.
     */
    public int getUnreadData() {
        return unreadUserCount;
    }
}
