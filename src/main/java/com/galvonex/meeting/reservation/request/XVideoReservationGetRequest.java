/*
 * Fetches one live reservation; the reply is read into XVideoReservationWrap, and parameters go in
 * through addParam before sending.
 */
package com.galvonex.meeting.reservation.request;

import com.galvonex.networksdk.network.Response;

/**
 * The request that fetches a live reservation.
 */
class XVideoReservationGetRequest extends XVideoJsonRequest<XVideoReservationWrap> {

    XVideoReservationGetRequest(String url, Response.ResponseCallback<XVideoReservationWrap> callback) {
        super(url, callback, XVideoReservationWrap.class);
    }
}
