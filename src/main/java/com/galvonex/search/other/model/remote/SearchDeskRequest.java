/*
 * Builds a GET search request to the desk search gateway path, sending the caller's keyWord and
 * the current Me jobNo as query parameters, and maps the JSON reply into a DeskSearchResult
 * through Gson. The caller sets keyWord after construction, and getParams reads it each time it is
 * called. DeskSearchResult.toSearchInfos then wraps each returned TtDestUser in a SearchInfo.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.TtDestUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Desc  搜索服务台
 */

public class SearchDeskRequest extends Request<SearchDeskRequest.DeskSearchResult> {
    /**
     * Sent as the query parameter; a null value goes into the map as null.
     */
    public String keyWord;

    public SearchDeskRequest(Response.ResponseCallback<DeskSearchResult> callback) {
        // 0: GET
        super(0, UrlUtils.buildUrl("gateway/oppo-reception/api/v1/desk/search"), callback);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("query", keyWord);
        // Read from Me on every call, so the user at send time is used, not the user at
        // construction.
        params.put("username", Me.get().jobNo);
        return params;
    }

    public SearchDeskRequest(int method, String url, Response.ResponseCallback<DeskSearchResult> callback) {
        super(method, url, callback);
    }

    public static class DeskSearchResult {
        public List<TtDestUser> list;

        /**
         * Returns null rather than an empty list when list is null or empty, so callers must
         * null-check; e.g. two users give two SearchInfo items, each tagged 450.
         */
        public List<SearchInfo> toSearchInfos() {
            if (list != null && list.size() > 0) {
                List<SearchInfo> infos = new ArrayList<>();
                for (TtDestUser item : list) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 450;
                    info.ttDestInfo = item;
                    infos.add(info);
                }
                return infos;
            }
            return null;
        }
    }

    @Override
    protected DeskSearchResult parse(String response) throws ParseException {
        try {
            // A null or empty body yields a null result instead of an error.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            return new Gson().fromJson(response, DeskSearchResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
