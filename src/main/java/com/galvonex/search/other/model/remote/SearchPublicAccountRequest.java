/*
 * Posts a JSON body to the public account search endpoint and maps the reply into a
 * PublicAccountSearchResult through Gson. The caller fills the public fields after construction,
 * and getPureJSON reads name, currentUserId, pageRows and pageIndex at the moment it runs.
 * toSearchInfos turns each returned Group into a SearchInfo tagged with searchType 410.
 */
package com.galvonex.search.other.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Desc  搜索公众号
 */

public class SearchPublicAccountRequest extends PureJSONRequest<SearchPublicAccountRequest.PublicAccountSearchResult> {

    public String name;
    public String currentUserId;
    /**
     * pageRows and pageIndex default to 0 when never set, and that 0 is sent in the body.
     */
    public int pageRows;
    public int pageIndex;
    public String eid;

    public SearchPublicAccountRequest(Response.ResponseCallback<PublicAccountSearchResult> callback) {
        super(UrlUtils.buildUrl("/pubacc_v2/api/searchPubaccByName"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        // JSONObject.put with a null value removes the key, so an unset name or currentUserId is
        // left out of the body rather than sent as null.
        json.put("name", name);
        json.put("currentUserId", currentUserId);
        json.put("pageRows", pageRows);
        json.put("pageIndex", pageIndex);
        return json.toString();
    }

    public class PublicAccountSearchResult {
        public boolean hasMore;
        public List<Group> list;

        public List<SearchInfo> toSearchInfos() {
            // A null or empty list gives null, not an empty list; e.g. three groups give three
            // SearchInfo items in list order.
            if (list != null && list.size() > 0) {
                List<SearchInfo> infos = new ArrayList<>();
                for (Group item : list) {
                    SearchInfo info = new SearchInfo();
                    info.searchType = 410;
                    info.group = item;
                    infos.add(info);
                }
                return infos;
            }
            return null;
        }
    }


    @Override
    protected PublicAccountSearchResult parse(String response) throws ParseException {
        try {
            // An empty body means a null result; any other Gson failure becomes ParseException.
            if (TextUtils.isEmpty(response)) {
                return null;
            }
            return new Gson().fromJson(response, PublicAccountSearchResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
