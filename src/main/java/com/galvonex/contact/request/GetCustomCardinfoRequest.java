/*
 * Fetches the current user's saved custom card from the getCustomCardInfo gateway path and turns
 * the reply body into one PersonInfo. No parameters are sent, the caller supplies only the
 * callback, getHeaders adds the appkey and signature entries, and parse builds the result.
 */
package com.galvonex.contact.request;

import com.galvonex.config.EnvConfig;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The current user's own business card as last saved; an empty body gives null.
 */
public class GetCustomCardinfoRequest extends Request<PersonInfo> {

    public GetCustomCardinfoRequest(Response.ResponseCallback<PersonInfo> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/user/getCustomCardInfo"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map on each call; nothing about the user is sent as a parameter.
        return new HashMap<>();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Writes the fixed appkey and an EnvConfig signature into the map the base class returns,
        // replacing any entries of the same name.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected PersonInfo parse(String rawData) throws ParseException {
        try {
            // Text that is not a JSON object, such as a JSON array, raises JSONException, which is
            // rethrown as the SDK's ParseException.
            return rawData == null || rawData.isEmpty() ? null : new PersonInfo(new JSONObject(rawData));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
