package com.galvonex.meeting.reservation.request;

import com.galvonex.networksdk.network.Response;

/**
 * The request that creates, cancels or signs up to a live reservation.
 */
class XVideoReservateRequest extends XVideoJsonRequest<XVideoReservation> {

    XVideoReservateRequest(String url, Response.ResponseCallback<XVideoReservation> callback) {
        super(url, callback, XVideoReservation.class);
    }
}
