/*
 * Asks the famousUsers gateway path for a list of external users and parses the JSON array body
 * into PersonInfo objects. No parameters are sent, getHeaders adds the appkey and signature, and
 * parse never returns null.
 */
package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Well-known external users recommended to the current user as friends.
 */
public class GetFamousExtUserRequest extends Request<List<PersonInfo>> {

    public GetFamousExtUserRequest(Response.ResponseCallback<List<PersonInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/extfriend/famousUsers"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        // A new empty map on each call.
        Map<String, String> params = new HashMap<>();
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // These are the same two header entries the other gateway requests here add, written into
        // the base class's map.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<PersonInfo> parse(String rawData) throws ParseException {
        // The list starts empty, so a null body or an array with no objects still yields a
        // non-null list.
        List<PersonInfo> result = new ArrayList<>();
        if (rawData == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject gives null for elements that are not objects, such as a string or
                // a number, so those elements are skipped rather than failing the parse. For
                // example, [{...}, 5, {...}] yields two entries.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new PersonInfo(item));
                }
            }
        } catch (JSONException e) {
            // A body that is not a JSON array, such as a lone object, fails the whole parse.
            throw new ParseException(e);
        }
        return result;
    }
}
