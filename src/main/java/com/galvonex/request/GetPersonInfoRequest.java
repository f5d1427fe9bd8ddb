/*
 * Sends a token and an id list and turns the reply array into PersonInfo objects, skipping
 * elements that are not objects. setParams must run before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the persons whose ids are given as a JSON array string, e.g. ["id1","id2"].
 */
public class GetPersonInfoRequest extends PureJSONRequest<List<PersonInfo>> {

    private String token;
    /**
     * Kept as text and put into the body as a quoted string, not as a nested JSON array.
     */
    private String ids;

    public GetPersonInfoRequest(Response.ResponseCallback<List<PersonInfo>> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/getPersonInfoById"), callback);
    }

    public void setParams(String token, String ids) {
        this.token = token;
        this.ids = ids;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("ids", ids);
        json.put("token", token);
        return json.toString();
    }

    @Override
    protected List<PersonInfo> parse(String data) throws ParseException {
        List<PersonInfo> persons = new ArrayList<>();
        try {
            // A reply that is not a JSON array fails here as a ParseException.
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.optJSONObject(i);
                if (json != null) {
                    persons.add(new PersonInfo(json));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        // An empty reply array gives an empty list.
        return persons;
    }
}
