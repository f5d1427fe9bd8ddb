/*
 * Posts a session id to the f2fgroup abort endpoint. setParam must be called first, because
 * getPureJSON reads sessionId when the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class F2FAbortRequest extends PureJSONRequest<F2FAbortRequest.AbortResult> {
    private String sessionId;

    public F2FAbortRequest(Response.ResponseCallback<AbortResult> event) {
        super(UrlUtils.buildUrl("openapi/client/v1/groupassist/f2fgroup/abort"), event);
    }


    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("sessionId", sessionId);
        return object.toString();
    }


    public void setParam(String sessionId) {
        this.sessionId = sessionId;
    }


    @Override
    protected AbortResult parse(String result) throws ParseException {
        // The reply text is ignored, so any body the server returns gives the same empty
        // AbortResult.
        return new AbortResult();
    }


    /**
     * This non-static inner class has no fields, so it only signals that the call completed.
     * Creating one needs an enclosing request instance.
     */
    public class AbortResult {

    }

}
