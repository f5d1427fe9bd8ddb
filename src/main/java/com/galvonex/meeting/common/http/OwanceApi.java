/*
 * Sends the owance request for a meeting type to the URL that UrlUtils builds from scense, with an
 * OwanceBean as the body. requestOwance parses the reply into OwanceModel.
 */
package com.galvonex.meeting.common.http;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.http.bean.OwanceBean;
import com.galvonex.meeting.common.http.model.OwanceModel;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.networksdk.network.Response;

public class OwanceApi {

    public static void requestOwance(int meetingType, String scense,
                                              Response.ResponseCallback<OwanceModel> callback) {
        ObjectJsonRequest.newRequest(UrlUtils.buildUrl(scense),
                callback, OwanceModel.class, new OwanceBean(meetingType, false))
                .send();
    }
    /**
     * Same body, but with the bean's second flag set to true, and the reply is delivered as a raw
     * String with no model parsing.
     */
    public static void requestOwanceEmpty(int meetingType, String scense,
                                              Response.ResponseCallback<String> callback) {
        ObjectJsonRequest.newEmptyRequest(UrlUtils.buildUrl(scense),
                callback, new OwanceBean(meetingType, true))
                .send();
    }
}
