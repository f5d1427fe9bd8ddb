/*
 * Queries call information with an empty JSON body and copies three fields of the reply into a
 * CallInfoResult. parse returns null for empty text. Otherwise it uses opt getters, so missing
 * keys fall back to defaults instead of failing.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class CallInfoRequest extends PureJSONRequest<CallInfoRequest.CallInfoResult> {

    public CallInfoRequest(Response.ResponseCallback<CallInfoResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/smartcall/app/callInfo"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Always sends {}.
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected CallInfoResult parse(String json) throws ParseException {
        // Both null and "" give the callback null instead of a result object.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        CallInfoResult result = new CallInfoResult();

        try {
            JSONObject jsonObject = new JSONObject(json);
            // When keys are missing, optString gives "" and optInt gives 0. status defaults to -1
            // instead, so a missing status can be told apart from 0. Only text that is not valid
            // JSON reaches the catch.
            result.landlineNum = jsonObject.optString("landlineNum");
            result.remainMinutes = jsonObject.optInt("remainMinutes");
            result.status = jsonObject.optInt("status", -1);
        } catch (Exception e) {
            throw new ParseException(e);
        }

        return result;
    }

    /**
     * Not static, so each instance is tied to the request instance that created it.
     */
    public class CallInfoResult {
        public String landlineNum;
        public int remainMinutes;
        public int status;
    }

}
