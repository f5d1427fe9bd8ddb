/*
 * Deletes a group's record by posting the group ID to the delGroupRecord endpoint. Call setParam
 * before sending; otherwise the body omits groupId. The reply body is ignored.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupRecordRequest extends PureJSONRequest<DelGroupRecordRequest.DelGroupRecordResult> {
    private String groupId;

    public DelGroupRecordRequest(Response.ResponseCallback<DelGroupRecordResult> callback) {
        super(UrlUtils.getApiUrl("xuntong/ecLite/convers/delGroupRecord.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        return json.toString();
    }

    public void setParam(String groupId) {
        this.groupId = groupId;
    }

    @Override
    protected DelGroupRecordResult parse(String json) throws ParseException {
        // The reply content is never read, so the callback gets an empty result.
        DelGroupRecordResult result = new DelGroupRecordResult();
        return result;
    }

    public class DelGroupRecordResult {

    }

}
