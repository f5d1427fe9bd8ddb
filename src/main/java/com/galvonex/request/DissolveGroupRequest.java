/*
 * Dissolves a group by posting its id as a JSON body. Call setParam before sending, because
 * getPureJSON reads groupId at that point; the reply body is discarded and parse yields null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DissolveGroupRequest extends PureJSONRequest<Void> {

    private String groupId;

    public DissolveGroupRequest(Response.ResponseCallback<Void> event) {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/dissolveGroup"), event);
    }

    public void setParam(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // A null groupId makes org.json drop the key, which gives the body {}.
        object.put("groupId", groupId);
        return object.toString();
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
