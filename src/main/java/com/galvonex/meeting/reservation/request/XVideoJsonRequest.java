package com.galvonex.meeting.reservation.request;

import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A live reservation request: the parameters added are sent as one JSON object and the reply is
 * read into the given class.
 */
class XVideoJsonRequest<T> extends ObjectJsonRequest<T> {

    private final Map<String, Object> body;

    XVideoJsonRequest(String url, Response.ResponseCallback<T> callback, Class<T> classOfT) {
        this(url, callback, new LinkedHashMap<String, Object>(), classOfT);
    }

    private XVideoJsonRequest(String url, Response.ResponseCallback<T> callback,
                              Map<String, Object> body, Class<T> classOfT) {
        super(url, callback, body, classOfT);
        this.body = body;
    }

    public void addParam(String key, Object value) {
        body.put(key, value);
    }
}
