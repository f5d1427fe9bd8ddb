/*
 * Sends a user id and wraps the groupId of the reply in an ObtainGroupIdResult. setParams must be
 * called before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The id of the chat group with a user (or public account); the reply data is {"groupId": id}.
 */
public class ObtainGroupIdRequest extends PureJSONRequest<ObtainGroupIdRequest.ObtainGroupIdResult> {

    private String userId;

    public ObtainGroupIdRequest(Response.ResponseCallback<ObtainGroupIdResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/obtainGroupId"), callback);
    }

    public void setParams(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        // A null userId drops the key, so the body becomes {}.
        body.put("userId", userId);
        return body.toString();
    }

    @Override
    protected ObtainGroupIdResult parse(String data) throws ParseException {
        try {
            ObtainGroupIdResult result = new ObtainGroupIdResult();
            // A reply without groupId gives an empty string, not null, so callers should check for
            // emptiness.
            result.groupId = new JSONObject(data).optString("groupId");
            return result;
        } catch (Exception e) {
            // Catching Exception folds every failure, including a reply that is not an object,
            // into ParseException.
            throw new ParseException(e);
        }
    }

    /**
     * A plain holder whose single public field is set by parse.
     */
    public static class ObtainGroupIdResult {
        public String groupId;
    }
}
