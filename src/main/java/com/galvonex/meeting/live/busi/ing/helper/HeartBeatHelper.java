/*
 * Supplies the live-room heartbeat request for the shared poller: it sends the room's heartbeat
 * and hands the response, as a LiveHeartBeatCtoModel, to the listener.
 */
package com.galvonex.meeting.live.busi.ing.helper;

import com.galvonex.meeting.av.helper.HeartBeatPoller;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.meeting.live.request.LiveRoomRequests;
import com.galvonex.meeting.live.request.model.LiveHeartBeatCtoModel;

/**
 * 心跳辅助工具
 */
public class HeartBeatHelper extends HeartBeatPoller {

    @Override
    public void requestHeartBeat(String roomId, final HeartBeatListener listener) {
        LiveRoomRequests.sendHeartbeat(roomId, new ToastResponseCallback() {
            @Override
            protected void onSuccess(Object data) {
                // The response data is cast to the heartbeat model before any further handling.
                handleHeartBeat((LiveHeartBeatCtoModel) data);
            }

            protected void handleHeartBeat(LiveHeartBeatCtoModel heartbeat) {
                // The base success handling runs before the listener is notified.
                super.onSuccess(heartbeat);
                listener.onHeartBeat(heartbeat);
            }
        });
    }

}
