package com.galvonex.meeting.live.busi.ing.helper.a;

/**
 * Contract for sending the live video user list: mark the list dirty, debounce a refresh, push to
 * one uid, and release.
 */
public interface IVideoBroadcast {

    void requestRefresh();

    void scheduleRefresh();

    void refreshAndPushFor(String targetUid);

    void release();
}
