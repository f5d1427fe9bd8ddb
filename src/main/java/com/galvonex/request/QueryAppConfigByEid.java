/*
 * Posts an empty JSON object and turns the reply's "appList" array into both its raw text and a
 * list of GroupAppBean built by AppListManager.parseAppList. Everything in parse sits in one try.
 * A missing array or any failure inside parseAppList therefore ends in ParseException, and no
 * partial result reaches the callback.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupAppBean;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.utils.AppListManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按企业查询应用配置：the apps of the current team, read like GetAllMsgFastAppRequest's reply.
 */
public class QueryAppConfigByEid extends PureJSONRequest<QueryAppConfigByEid.QueryAppConfigResult> {

    public QueryAppConfigByEid(Response.ResponseCallback<QueryAppConfigResult> callback) {
        super(UrlUtils.buildUrl("gateway/appservice/appConfigRest/queryAppConfigByEid"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // The body is always the empty object "{}"; the request takes no arguments.
        return new JSONObject().toString();
    }

    @Override
    protected QueryAppConfigResult parse(String rawData) throws ParseException {
        QueryAppConfigResult result = new QueryAppConfigResult();
        try {
            // Unlike the opt methods, getJSONArray throws when "appList" is missing or is not an
            // array.
            JSONArray appList = new JSONObject(rawData).getJSONArray("appList");
            // Set before the beans are built, but the whole result is dropped if parseAppList then
            // throws.
            result.description = appList.toString();
            result.appList = AppListManager.parseAppList(appList, true);
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    /**
     * Both fields are public and are set only by parse.
     */
    public static class QueryAppConfigResult {
        /** the "appList" array as the server sent it */
        public String description;
        public List<GroupAppBean> appList;
    }
}
