/*
 * No-op IVideoBroadcast: every method returns immediately, so callers can use the interface
 * without sending any video user list.
 */
package com.galvonex.meeting.live.busi.ing.helper.a;

public class GuestVideoBroadcast implements IVideoBroadcast {

    @Override
    public void requestRefresh() {
    }

    @Override
    public void scheduleRefresh() {
    }

    @Override
    public void refreshAndPushFor(String targetUid) {
    }

    @Override
    public void release() {
    }
}
