/*
 * Posts an empty JSON object to the forceTopPubList endpoint and turns the reply, a JSON array,
 * into ForceTopPub objects with Gson. The result always holds a list, which is empty when the
 * array is.
 */
package com.galvonex.request;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.im.forceTopPub.ForceTopPub;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the public accounts that the team pins to the top of the chat list, with when each pin
 * expires; the data is their array.
 */
public class FetchForceTopRequest extends PureJSONRequest<FetchForceTopRequest.Result> {

    public FetchForceTopRequest(Response.ResponseCallback<Result> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/forceTopPubList"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected Result parse(String data) throws ParseException {
        Result result = new Result();
        try {
            // Gson reports bad data with runtime exceptions, so those are caught alongside
            // JSONException and become a ParseException, as does a reply that is not a JSON array.
            JSONArray array = new JSONArray(data);
            Gson gson = new Gson();
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    // Entries that are not JSON objects are skipped; each object is mapped by Gson
                    // onto ForceTopPub by field name.
                    result.pubList.add(gson.fromJson(item.toString(), ForceTopPub.class));
                }
            }
        } catch (JSONException | RuntimeException e) {
            throw new ParseException(e);
        }
        return result;
    }

    public static class Result {
        public List<ForceTopPub> pubList = new ArrayList<>();
    }
}
