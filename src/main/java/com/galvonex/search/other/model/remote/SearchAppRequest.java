/*
 * Searches apps by keyword with paging. It sends a raw JSON body of eid, key, page and count, and
 * turns the reply into an AppSearchResult of PortalModel entries.
 */
package com.galvonex.search.other.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.AppSearchResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  搜索应用
 */

public class SearchAppRequest extends PureJSONRequest<AppSearchResult> {

    /**
     * These public fields are read in getPureJSON, so they must be filled before sending; page and
     * count are sent as 0 if left unset.
     */
    public String key;
    public String eid;
    public int page;
    public int count;

    public SearchAppRequest(Response.ResponseCallback<AppSearchResult> callback) {
        super(UrlUtils.buildUrl("openaccess/lightapp/huntApp"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("eid", eid);
        json.put("key", key);
        json.put("page", page);
        json.put("count", count);
        // The full request body is written to the debug log.
        Logger2.debug("asos", "SearchAppRequest getPureJSON : " + json.toString());
        return json.toString();
    }

    @Override
    protected AppSearchResult parse(String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);
            AppSearchResult result = new AppSearchResult();
            // Absent hasMore and count fields read as false and 0.
            result.hasMore = json.optBoolean("hasMore");
            result.count = json.optInt("count");
            JSONArray array = json.optJSONArray("list");
            // list is never null, only empty when the reply has no list array.
            result.list = new ArrayList<>();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    PortalModel model = PortalModel.parse(array.getJSONObject(i));
                    // Entries that PortalModel.parse returns as null are dropped, so list can be
                    // shorter than the raw array.
                    if (model != null) {
                        result.list.add(model);
                    }
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
