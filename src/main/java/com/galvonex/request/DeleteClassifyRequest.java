/*
 * Deletes a classify by posting its ID to the classify-delete endpoint. Call setParam before
 * sending; otherwise the body omits classifyId. The reply body is ignored and an empty result is
 * returned.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteClassifyRequest extends PureJSONRequest<DeleteClassifyRequest.DeleteClassifyResult> {
    private String classifyId;

    public DeleteClassifyRequest(Response.ResponseCallback<DeleteClassifyResult> callback) {
        super(UrlUtils.getApiUrl("openapi/client/v1/groupassist/classify/deleteClassify"), callback);


    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("classifyId", classifyId);
        return json.toString();
    }

    public void setParam(String classifyId) {
        this.classifyId = classifyId;
    }

    @Override
    protected DeleteClassifyResult parse(String json) throws ParseException {
        // The reply content is never read, so the callback only learns that the call completed.
        DeleteClassifyResult result = new DeleteClassifyResult();
        return result;
    }

    public class DeleteClassifyResult {

    }

}
