/*
 * Request that closes the user's room. It posts an empty JSON object to a fixed client API path
 * through NetManager. The response body is ignored, so the callback only learns of success or
 * failure.
 */
package com.galvonex.meeting.av.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.meeting.common.request.ToastResponseCallback;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

class MeetingCloseRequest extends PureJSONRequest<String> {

    public static MeetingCloseRequest create(ToastResponseCallback<String> responseCallback) {
        // The relative path is expanded into a full URL by UrlUtils.buildUrl.
        String path = "openapi/client/v1/livestream/api/user/closeRoom";
        String wholeProtocol = UrlUtils.buildUrl(path);
        return new MeetingCloseRequest(wholeProtocol, responseCallback);
    }

    private MeetingCloseRequest(String url, Response.ResponseCallback<String> responseCallback) {
        super(url, responseCallback);
    }


    public void send() {
        NetManager.getInstance().enqueue(this);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return "{}";
    }

    @Override
    protected String parse(String jsonText) throws ParseException {
        return "";
    }


}
