/*
 * Sends a group id and a source id to a banner delete endpoint and hands back the raw reply.
 * setParam stores both ids and getPureJSON writes them. parse wraps the response text in a
 * ChangeResult without checking or parsing it.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeToNormalGroupRequest extends PureJSONRequest<ChangeToNormalGroupRequest.ChangeResult> {

    private String groupId;
    private String sourceId;

    public ChangeToNormalGroupRequest(Response.ResponseCallback<ChangeResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/banner/inner/del"), callback);
    }

    //设置参数
    public void setParam(String groupId, String sourceId) {
        this.groupId = groupId;
        this.sourceId = sourceId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupId", groupId);
        jsonObject.put("sourceId", sourceId);
        return jsonObject.toString();
    }

    @Override
    protected ChangeResult parse(String json) throws ParseException {

        ChangeResult result = new ChangeResult();
        // Nothing is parsed, so any text, including null or "", reaches the callback unchanged.
        result.data = json;
        return result;
    }

    /**
     * An inner, non-static class, so each instance belongs to the request instance that made it.
     */
    public class ChangeResult {
        public String data;
    }
}
