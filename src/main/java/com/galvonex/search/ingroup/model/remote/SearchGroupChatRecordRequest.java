/*
 * Sends a chat-text search within a group as a raw JSON body and turns the reply into a
 * SearchInfoResult with a plain Gson instance. The body is whatever paramObj holds when
 * getPureJSON runs, so put() calls made after construction change what is sent.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfoResult;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupChatRecordRequest extends PureJSONRequest<SearchInfoResult> {

    /**
     * This is either a new empty object or the caller's own object used directly, so later changes
     * the caller makes also appear in the body.
     */
    private JSONObject paramObj;

    public SearchGroupChatRecordRequest(final Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), callback);
        paramObj = new JSONObject();
    }

    public SearchGroupChatRecordRequest(final Response.ResponseCallback<SearchInfoResult> callback, JSONObject jsonObject) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), callback);
        paramObj = jsonObject;
    }

    /**
     * A JSONException is printed and swallowed, so a failed put just leaves that key out of the
     * body.
     */
    public void put(String key, String value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger2.debug("asos", "SearchGroupChatRecordRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    @Override
    protected SearchInfoResult parse(String jsonObject) throws ParseException {
        try {
            if (TextUtils.isEmpty(jsonObject)) {
                return null;
            }
            Gson gson = new Gson();
            return gson.fromJson(jsonObject, SearchInfoResult.class);
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
