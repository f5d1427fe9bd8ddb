/*
 * POSTs the company's open eid to the recommended-apps endpoint and reads the reply as a top-level
 * JSON array of apps. It parses the apps through CustAllAppListRequest.parseApps, so the same
 * filtering rules apply: entries that aren't objects and entries that PortalModel rejects are
 * dropped.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The apps the app center recommends to the company.
 */
public class RecommendAppListRequest extends Request<List<PortalModel>> {

    public RecommendAppListRequest(Response.ResponseCallback<List<PortalModel>> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getRecommendAppList"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Read from Me when the params are built.
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected List<PortalModel> parse(String response) throws ParseException {
        // A reply that isn't a JSON array throws here and reaches the callback as a
        // ParseException.
        try {
            return CustAllAppListRequest.parseApps(new JSONArray(response));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
