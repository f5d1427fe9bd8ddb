package com.dornemex.eas.eclite.message;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clears the current user's chat list on the server.
 */
public class ClearChatBoxRequest extends PureJSONRequest<ClearChatBoxRequest.ClearChatBoxResult> {

    public ClearChatBoxRequest(Response.ResponseCallback<ClearChatBoxResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/clearChatBox.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    /** The reply is not read; a result marks success. */
    @Override
    protected ClearChatBoxResult parse(String data) {
        return new ClearChatBoxResult();
    }

    public static class ClearChatBoxResult {
    }
}
