package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * The answer to MergeMessageRequest: the id of the merged-messages record, sent as "data".
 */
public class MergeMessageResponse extends InviteResult {

    public String mergeId;

    @Override
    protected void decodeBody(JSONObject body) throws Exception {
        mergeId = body.optString("data", null);
    }
}
