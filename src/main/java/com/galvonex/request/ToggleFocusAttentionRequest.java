/*
 * Sends a form-parameter request that sets the user's pushImportantMsg status to a caller-supplied
 * value, then reads back the stored value. Call setParam before the request is sent, because
 * getParams reads mValue at that point; parse turns the response JSON into a ToggleFocusResult.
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

public class ToggleFocusAttentionRequest extends Request<ToggleFocusAttentionRequest.ToggleFocusResult> {

    private String mValue;

    public ToggleFocusAttentionRequest(Response.ResponseCallback<ToggleFocusResult> callback) {
        super(1, callback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildFullUrl("xuntong/ecLite/convers/user/setStatus.action");
    }

    public void setParam(String value) {
        this.mValue = value;
    }

    @Override
    public Map<String, String> getParams() {
        // If setParam was never called, mValue is null and goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("value", mValue);
        // The name key is fixed, so this request only ever changes the pushImportantMsg setting.
        map.put("name", "pushImportantMsg");
        return map;
    }

    @Override
    protected ToggleFocusResult parse(String content) throws ParseException {
        ToggleFocusResult result = new ToggleFocusResult();
        // An empty or null body skips parsing and yields a result whose value is null. A body
        // without the key yields "" because optString defaults to an empty string, and any JSON
        // error is wrapped in a ParseException.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject object = new JSONObject(content);
                result.value = object.optString("pushImportantMsg");
            } catch (Exception e) {
                throw new ParseException(e);
            }
        }
        return result;
    }

    public class ToggleFocusResult {
        public String value;
    }
}
