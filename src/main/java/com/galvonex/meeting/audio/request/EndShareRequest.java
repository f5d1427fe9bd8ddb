/*
 * Tells the server to end file sharing on a channel. setParams stores the channel id, getPureJSON
 * sends it as the only body field, and parse ignores the reply.
 */
package com.galvonex.meeting.audio.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class EndShareRequest extends PureJSONRequest<Void> {

    private String channelId;

    public EndShareRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/meeting/api/shareFile/end.json"), callback);
    }

    public void setParams(String channelId) {
        // If this is not called, channelId stays null, put drops the key, and the body sent is {}.
        this.channelId = channelId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("channelId", channelId);
        return jsonObject.toString();
    }

    @Override
    protected Void parse(String raw) throws ParseException {
        // Nothing is read from the raw reply, so the callback's result is always null.
        return null;
    }
}
