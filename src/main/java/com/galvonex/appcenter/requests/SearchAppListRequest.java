/*
 * POSTs the company eid, a category id and a page number, and reads back a JSON object with a
 * "list" array of apps and a "total" count. The apps go through CustAllAppListRequest.parseApps.
 * Result pairs that page's apps with the total, which callers can compare against how many apps
 * they have loaded so far.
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
 * One page of the apps of an app center category, with the category's total.
 */
public class SearchAppListRequest extends Request<SearchAppListRequest.Result> {

    private final String categoryId;
    private final int page;

    public SearchAppListRequest(String categoryId, int page, Response.ResponseCallback<Result> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/getCategoryAppList"), callback);
        this.categoryId = categoryId;
        // Sent as given. The code adds no check or offset to the page number.
        this.page = page;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", Me.get().open_eid);
        params.put("categoryId", categoryId);
        // The page is sent as decimal text; for example, page 2 becomes "2".
        params.put("page", String.valueOf(page));
        return params;
    }

    @Override
    protected Result parse(String response) throws ParseException {
        try {
            JSONObject json = new JSONObject(response);
            // A missing "list" gives an empty list through parseApps, and a missing "total" gives
            // 0. For example, {"list":[a,b],"total":45} gives two apps and a total of 45.
            return new Result(CustAllAppListRequest.parseApps(json.optJSONArray("list")), json.optInt("total"));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Holds one page of apps along with the category total from the same reply.
     */
    public static class Result {
        private final List<PortalModel> apps;
        private final int total;

        public Result(List<PortalModel> apps, int total) {
            this.apps = apps;
            this.total = total;
        }

        public List<PortalModel> getApps() {
            return apps;
        }

        public int getTotal() {
            return total;
        }
    }
}
