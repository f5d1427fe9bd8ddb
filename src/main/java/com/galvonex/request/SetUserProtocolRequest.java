/*
 * Records a protocol id for the user through saveUserProtocolInfo, sent as the single protocolId
 * field. No appkey or signature headers are added here, and the response is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SetUserProtocolRequest extends PureJSONRequest<Void> {

    /**
     * Null until setProtocolId is called; the body is then just "{}".
     */
    private String protocolId;

    public SetUserProtocolRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("gateway/openorg/protocol/saveUserProtocolInfo"), callback);
    }

    public void setProtocolId(String protocolId) {
        this.protocolId = protocolId;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("protocolId", protocolId);
        return jsonObject.toString();
    }

    @Override protected Void parse(String response) throws ParseException {
        return null;
    }
}
