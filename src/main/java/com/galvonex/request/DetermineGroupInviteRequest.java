/*
 * Answers a pending group join request. The constructor fixes the request id and the decision
 * value, getPureJSON turns them into a JSON body, and parse hands the server's reply back
 * unchanged as a string.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DetermineGroupInviteRequest extends PureJSONRequest<String> {

    private String requestId;

    private int determine;

    public DetermineGroupInviteRequest(String requestId,int determine, Response.ResponseCallback<String> event) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/requestAddUser/determine"), event);
        this.requestId = requestId;
        this.determine = determine;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // With org.json, putting a null value removes the key, so a null requestId is left out of
        // the body.
        object.put("requestId", requestId);
        object.put("determine",determine);
        return object.toString();
    }

    @Override
    protected String parse(String result) throws ParseException {
        return result;
    }
}
