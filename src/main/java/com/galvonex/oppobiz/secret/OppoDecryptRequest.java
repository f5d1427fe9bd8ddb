/*
 * Posts a prebuilt envelope JSON to the decrypt gateway path and yields the response's enc_data
 * string. setPacketJson must run before the request is enqueued, since getPureJSON returns the
 * field unchanged.
 */
package com.galvonex.oppobiz.secret;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class OppoDecryptRequest extends PureJSONRequest<String> {
    private String packetJson;

    public OppoDecryptRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("gateway/partner-sec/api/v1/decrypt"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return packetJson;
    }

    public void setPacketJson(String packetJson) {
        this.packetJson = packetJson;
    }

    @Override
    protected String parse(String response) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing enc_data key and invalid JSON both surface as ParseException.
            return jsonObject.getString("enc_data");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
