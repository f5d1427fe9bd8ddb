package com.galvonex.meeting.reservation.request;

import com.galvonex.networksdk.network.Response;

/**
 * The request that fetches the figures of a live room.
 */
class XVideoStatRequest extends XVideoJsonRequest<XVideoStat> {

    XVideoStatRequest(String url, Response.ResponseCallback<XVideoStat> callback) {
        super(url, callback, XVideoStat.class);
    }
}
