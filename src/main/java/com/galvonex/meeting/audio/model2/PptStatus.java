/*
 * A mutable event for a presentation update on a channel. Status and channelId are fixed at
 * construction, and setters fill the other fields. AudioEventHandler sets shareUserId for status
 * 3, eventMsg for 6, fileId, page index and update time for 4, and fromUserId for 5 before
 * posting. Fields that are never set stay null or 0.
 */
package com.galvonex.meeting.audio.model2;

public class PptStatus {

    private int status;
    private String eventMsg;
    private String fileId;
    /**
     * This stays 0 when never set, while the push handler stores -1 for a page index missing from
     * a status-4 push.
     */
    private int currentPageIndex;
    private long updateTime;
    private String shareUserId;
    private String fromUserId;
    private String channelId;


    public PptStatus(int status, String channelId) {
        this.status = status;
        this.channelId = channelId;
    }

    public int getStatus() {
        return status;
    }


    public String getChannelId() {
        return channelId;
    }

    public String getEventMsg() {
        return eventMsg;
    }

    public void setEventMsg(String eventMsg) {
        this.eventMsg = eventMsg;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getShareUserId() {
        return shareUserId;
    }

    public void setShareUserId(String shareUserId) {
        this.shareUserId = shareUserId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
}
