/*
 * Routes both start-response hooks, onModelReceived and onSuccess, into startLive. startLive casts
 * the data to LiveCtoModel and hands it to the parent's onModelReceived, and subclasses can
 * override startLive to intercept it.
 */
package com.galvonex.meeting.live.request;

import com.galvonex.meeting.av.model.AbsStartCtoModel;
import com.galvonex.meeting.av.request.MeetingRequestCallback;
import com.galvonex.meeting.live.request.model.LiveCtoModel;

public class LiveStartRequest extends MeetingRequestCallback {

    @Override
    protected void onModelReceived(AbsStartCtoModel data) {
        startLive((LiveCtoModel) data);
    }

    @Override
    protected void onSuccess(Object data) {
        startLive((LiveCtoModel) data);
    }

    protected void startLive(LiveCtoModel response) {
        super.onModelReceived(response);
    }
}
