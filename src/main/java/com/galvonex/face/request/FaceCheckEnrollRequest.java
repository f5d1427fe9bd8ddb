/*
 * Posts an empty JSON body to the enrollment-check endpoint and hands the response body to the
 * callback as a JSONObject.
 */
package com.galvonex.face.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查是否已录入
 */
public class FaceCheckEnrollRequest extends PureJSONRequest<JSONObject> {

    public FaceCheckEnrollRequest(Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.getJsonUrl("/gateway/openface/face/check"), callback);
    }

    @Override
    protected JSONObject parse(String data) throws ParseException {
        // A malformed body is logged and yields null instead of a ParseException, so the callback
        // must handle a null result.
        try {
            return new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always the empty object {}, because the check sends no parameters.
        JSONObject jsonObject = new JSONObject();
        return jsonObject.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
