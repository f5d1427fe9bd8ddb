/*
 * Sends a file search within a group as a raw JSON body taken from the caller's JSONObject. The
 * reply is decoded with a Gson instance that has custom adapters for the result, its search items,
 * message entries, groups and received messages. There is only one constructor, so the body object
 * always comes from the caller. put() adds keys to that same object before the request is sent.
 */
package com.galvonex.search.ingroup.model.remote;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.entity.SearchMsgInfo;
import com.galvonex.search.tools.GroupTypeAdapter;
import com.galvonex.search.tools.RecMessageItemAdapter;
import com.galvonex.search.tools.SearchInfoAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGroupFileRequest extends PureJSONRequest<SearchInfoResult> {

    private JSONObject paramObj;

    public SearchGroupFileRequest(final Response.ResponseCallback<SearchInfoResult> callback, JSONObject jsonObject) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/fileInGroup/search.action"), callback);
        // Stored by reference, so the request sends the object's contents as they are at send
        // time, not at construction.
        paramObj = jsonObject;
    }

    public void put(String key, String value) {
        try {
            paramObj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getPureJSON() throws JSONException {
        Logger2.debug("asos", "SearchGroupFileRequest getPureJSON: " + paramObj.toString());
        return paramObj.toString();
    }

    @Override
    protected SearchInfoResult parse(String jsonObject) throws ParseException {
        try {
            if (TextUtils.isEmpty(jsonObject)) {
                return null;
            }
            JSONObject jsonObject1 = new JSONObject(jsonObject);
            String data = jsonObject1.toString();
            // A new builder and Gson instance are made on every parse, with all five adapters
            // registered before create(); adapters registered after create() would not affect that
            // instance.
            GsonBuilder builder = new GsonBuilder();
            builder.registerTypeAdapter(SearchInfoResult.class, new SearchInfoResult.SearchResultDeserializer(310));
            builder.registerTypeAdapter(SearchInfo.class, new SearchInfoAdapter());
            builder.registerTypeAdapter(SearchMsgInfo.class, new SearchInfoAdapter.SearchMsgInfoAdapter());
            builder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter());
            Gson gson = builder.create();
            SearchInfoResult result = gson.fromJson(data, SearchInfoResult.class);
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
