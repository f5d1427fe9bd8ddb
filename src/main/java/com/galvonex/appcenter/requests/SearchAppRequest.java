/*
 * POSTs an eid, an account and a keyword, and reads the reply as a top-level JSON array of
 * matching apps. Unlike the other app center requests, this one takes the eid from the caller
 * instead of reading it from Me. All three values come from setParams, which must run before the
 * params are built; otherwise the map holds null values.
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
 * The app center apps whose name matches a keyword, for the company and the signed-in account.
 */
public class SearchAppRequest extends Request<SearchAppRequest.Result> {

    private String eid;
    private String account;
    private String keyword;

    public SearchAppRequest(Response.ResponseCallback<Result> callback) {
        // 1: POST
        super(1, UrlUtils.buildUrl("openaccess/lightapp/searchApp"), callback);
    }

    /**
     * Values are stored as given. getParams reads them when the request is sent, so a later call
     * to setParams replaces them.
     */
    public void setParams(String eid, String account, String keyword) {
        this.eid = eid;
        this.account = account;
        this.keyword = keyword;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("eid", eid);
        params.put("account", account);
        params.put("keyword", keyword);
        return params;
    }

    @Override
    protected Result parse(String response) throws ParseException {
        try {
            // The reply must be a bare JSON array. An object reply throws and reaches the callback
            // as a ParseException.
            return new Result(CustAllAppListRequest.parseApps(new JSONArray(response)));
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }

    /**
     * Wraps the matched apps, filtered by CustAllAppListRequest.parseApps.
     */
    public static class Result {
        private final List<PortalModel> apps;

        public Result(List<PortalModel> apps) {
            this.apps = apps;
        }

        public List<PortalModel> getApps() {
            return apps;
        }
    }
}
