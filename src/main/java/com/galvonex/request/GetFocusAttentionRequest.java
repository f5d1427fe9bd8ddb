/*
 * Reads the user's "pushImportantMsg" status value. Unlike the PureJSONRequest classes, this one
 * extends Request and supplies its URL through initUrl and its input as a parameter map rather
 * than a JSON body.
 */
package com.galvonex.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GetFocusAttentionRequest extends Request<GetFocusAttentionRequest.FocusAttentionResult> {

    public GetFocusAttentionRequest(Response.ResponseCallback<FocusAttentionResult> callback) {
        super(1, callback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildActionUrl("xuntong/ecLite/convers/user/getStatus.action");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The name parameter selects which status is asked for, and parse reads the response field
        // with the same name.
        params.put("name", "pushImportantMsg");
        return params;
    }

    @Override
    protected FocusAttentionResult parse(String response) throws ParseException {
        FocusAttentionResult result = new FocusAttentionResult();
        // An empty body leaves value null; a body without the key gives "".
        if (!TextUtils.isEmpty(response)) {
            try {
                JSONObject jb = new JSONObject(response);
                result.value = jb.optString("pushImportantMsg");
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return result;
    }

    public class FocusAttentionResult {
        public String value;
    }
}
