/*
 * Decodes the undertaker reply by letting Gson map the "data" text onto GetActionUnderTakerParams,
 * which getData returns. If "data" is missing, optString gives an empty string and getData returns
 * null.
 */
package com.dornemex.eas.eclite.message.openapi.operation;

import com.google.gson.Gson;
import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONObject;

/**
 * @ClassName GetActionUnderTakersResp
 */
public class GetActionUnderTakersResp extends InviteResult {

    private GetActionUnderTakerParams data;

    @Override
    protected void decodeBody(JSONObject json) throws Exception {
        data = new Gson().fromJson(json.optString("data"), GetActionUnderTakerParams.class);
    }

    public GetActionUnderTakerParams getData() {
        return data;
    }
}
