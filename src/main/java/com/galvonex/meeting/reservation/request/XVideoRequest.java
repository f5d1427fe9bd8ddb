package com.galvonex.meeting.reservation.request;

import com.galvonex.networksdk.network.Response;

/**
 * The request that starts the live of a reservation.
 */
class XVideoRequest extends XVideoJsonRequest<XVideoGroup> {

    XVideoRequest(String url, Response.ResponseCallback<XVideoGroup> callback) {
        super(url, callback, XVideoGroup.class);
    }
}
