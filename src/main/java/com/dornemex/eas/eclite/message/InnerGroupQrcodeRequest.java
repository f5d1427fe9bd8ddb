/*
 * Sends a group id as a raw JSON body to the inner-group QR code path and turns the reply text
 * into an InnerGroupQrcodeResponse; setGroupId has to run before getPureJSON builds the body.
 */
package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.model.InnerGroupQrcodeResponse;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the QR code of an inner group: its url, expiry time, days valid and description.
 */
public class InnerGroupQrcodeRequest extends PureJSONRequest<InnerGroupQrcodeResponse> {

    private String groupId;

    public InnerGroupQrcodeRequest(Response.ResponseCallback<InnerGroupQrcodeResponse> callback) {
        super(UrlUtils.getServerUrl("/gateway/group/qrcode/inner/get"), callback);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null groupId is dropped by org.json, so the body is then "{}".
        return new JSONObject().put("groupId", groupId).toString();
    }

    @Override
    protected InnerGroupQrcodeResponse parse(String result) throws ParseException {
        try {
            // The fields are read from the top level of the reply, not from a "data" object;
            // malformed text throws JSONException, which is rethrown as the library's
            // ParseException.
            JSONObject json = new JSONObject(result);
            InnerGroupQrcodeResponse response = new InnerGroupQrcodeResponse();
            // Missing keys take the opt defaults: "" for url and desc, and 0 for expireTime and
            // validDays.
            response.setUrl(json.optString("url"));
            response.setDesc(json.optString("desc"));
            response.setExpireTime(json.optLong("expireTime"));
            response.setValidDays(json.optInt("validDays"));
            return response;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
