/*
 * Replies to a bridge request with Me.get().photoUrl placed under the "avatarUrl" key of a JSON
 * object. The response is marked pending first, and the JSON string is then sent through the
 * inherited mResp field with ADH5Result.sendSuccessResultToH5Format.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;

public class GetAvatarUrlOperation extends BaseOperation {

    public GetAvatarUrlOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(final JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        JsonObject result = new JsonObject();
        result.addProperty("avatarUrl", Me.get().photoUrl);
        ADH5Result.sendSuccessResultToH5Format(mResp, result.toString());

    }
}
