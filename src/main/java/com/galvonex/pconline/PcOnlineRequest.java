/*
 * Builds a JSON request to the pcOnline endpoint and turns its reply into a map of string keys to
 * booleans. A caller sets the person array with setPersons before the request is sent. getPureJSON
 * wraps that array under the key userIds, and parse decodes the response body with Gson for the
 * callback.
 */
package com.galvonex.pconline;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PcOnlineRequest extends PureJSONRequest<Map<String, Boolean>> {
    private JSONArray persons;

    public PcOnlineRequest(Response.ResponseCallback<Map<String, Boolean>> cb) {
        super(UrlUtils.getFullUrl("xuntong/ecLite/convers/user/pcOnline"), cb);
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // putOpt skips a null value, so with no persons set the body is just an empty JSON object.
        json.putOpt("userIds", persons);
        return json.toString();
    }

    @Override
    protected Map<String, Boolean> parse(String json) throws ParseException {
        try {
            Type type = new TypeToken<HashMap<String, Boolean>>() {
            }.getType();
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

}
