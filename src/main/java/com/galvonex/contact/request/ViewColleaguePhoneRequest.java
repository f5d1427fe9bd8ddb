/*
 * Asks the viewPhone gateway path for the phone number of the person named in the public
 * viewPersonId field, and parses the reply into a ViewColleaguePhoneResult. The constructor passes
 * no callback, and viewPersonId must be assigned before getParams runs.
 */
package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The phone number and its area code of the colleague viewPersonId, for a call.
 */
public class ViewColleaguePhoneRequest extends Request<ViewColleaguePhoneRequest.ViewColleaguePhoneResult> {

    /**
     * Public and mutable; it is sent as viewPersonId, and is null if never assigned.
     */
    public String viewPersonId;

    public ViewColleaguePhoneRequest() {
        super(1, UrlUtils.buildUrl("/gateway/openorg/user/viewPhone"), null);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("viewPersonId", viewPersonId);
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected ViewColleaguePhoneResult parse(String rawData) throws ParseException {
        // Both fields start as empty strings, so a null body returns an object with an empty phone
        // and an empty area code.
        ViewColleaguePhoneResult result = new ViewColleaguePhoneResult();
        if (rawData == null) {
            return result;
        }
        try {
            JSONObject obj = new JSONObject(rawData);
            // optString returns an empty string when a key is missing, so a reply without areaCode
            // still parses.
            result.phone = obj.optString("phone");
            result.areaCode = obj.optString("areaCode");
        } catch (JSONException e) {
            // A body that is not a JSON object fails with a ParseException instead of returning a
            // partial result.
            throw new ParseException(e);
        }
        return result;
    }

    /**
     * Plain holder for the two strings, created with empty values rather than null.
     */
    public static class ViewColleaguePhoneResult {
        public String phone = "";
        public String areaCode = "";
    }
}
