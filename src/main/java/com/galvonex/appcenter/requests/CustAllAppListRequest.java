/*
 * POSTs the company's open eid and turns the reply, a top-level JSON array of apps, into a list of
 * PortalModel. The same parseApps helper reads the app arrays of the recommend, category and
 * search requests as well. Any failure while parsing, including one thrown by PortalModel.parse,
 * reaches the callback as a ParseException.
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
 * Every app opened for the company, as PortalModel reads an app of the app list.
 */
public class CustAllAppListRequest extends Request<List<PortalModel>> {

    public CustAllAppListRequest(Response.ResponseCallback<List<PortalModel>> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getCustAllAppList"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The eid is read from Me when the params are built, not when the request is created.
        params.put("eid", Me.get().open_eid);
        return params;
    }

    @Override
    protected List<PortalModel> parse(String response) throws ParseException {
        try {
            return parseApps(new JSONArray(response));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /** The apps of a JSON array, in its order; entries PortalModel.parse rejects are dropped. */
    static List<PortalModel> parseApps(JSONArray array) {
        List<PortalModel> apps = new ArrayList<>();
        // A null array gives an empty list, for example when a reply has no "list" field.
        if (array == null) {
            return apps;
        }
        for (int i = 0; i < array.length(); i++) {
            // optJSONObject gives null for entries that aren't objects. For [ {app}, 5, {app} ]
            // the 5 is skipped, and at most two models come back.
            JSONObject item = array.optJSONObject(i);
            PortalModel model = item == null ? null : PortalModel.parse(item);
            if (model != null) {
                apps.add(model);
            }
        }
        return apps;
    }
}
