/*
 * Sends the user id and turns the reply, a bare JSON array, into MedalInfo objects in reply order.
 * The list is created before parsing, so a reply with no object elements gives an empty list,
 * never null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.model.MedalInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the medals a user has been given; the data is their array.
 */
public class GetMedalRequest extends PureJSONRequest<List<MedalInfo>> {

    private String userId;

    public GetMedalRequest(Response.ResponseCallback<List<MedalInfo>> callback) {
        super(UrlUtils.buildUrl("openaccess/medal/getUserMedals"), callback);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // A null userId drops the key, so the body becomes {}.
        json.put("userId", userId);
        return json.toString();
    }

    @Override
    protected List<MedalInfo> parse(String data) throws ParseException {
        List<MedalInfo> medals = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                // Elements that are not objects are skipped.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    medals.add(new MedalInfo(item));
                }
            }
        } catch (JSONException e) {
            // Data that is not a JSON array, such as an object, fails here as a ParseException.
            throw new ParseException(e);
        }
        return medals;
    }
}
