/*
 * Sends a file-search query as a JSON body and uses Gson to deserialise the reply into a
 * SearchInfoResult. getPureJSON builds the body from the public fields, so those fields must be
 * set before the request is sent. parse registers type adapters for the result and for its nested
 * search, group and message types.
 */
package com.galvonex.search.file.model.remote;

import android.text.TextUtils;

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

/**
 * 文件搜索请求
 */
public class SearchFileRequest extends PureJSONRequest<SearchInfoResult> {

    public int page = 1;
    public int count = 10;
    /**
     * word and groupId default to null, so putOpt omits them when they are unset; the other string
     * filters default to empty and are always sent.
     */
    public String word;
    public String time = "";
    //发送人id
    public String senderId = "";
    public String groupId;
    public String fileExt = "";

    public SearchFileRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/file/search.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.putOpt("word", word);
        jsonObject.putOpt("page", page);
        jsonObject.putOpt("count", count);
        jsonObject.putOpt("senderId", senderId);
        jsonObject.putOpt("time", time);
        jsonObject.putOpt("groupId", groupId);
        jsonObject.putOpt("fileExt", fileExt);
        Logger2.debug("asos", "SearchFileRequest getPureJSON: " + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    protected SearchInfoResult parse(String response) throws ParseException {
        try {
            SearchInfoResult result = new SearchInfoResult();
            // An empty body yields an empty result instead of an error.
            if (TextUtils.isEmpty(response))
                return result;
            // Parsing into a JSONObject first rejects malformed JSON before Gson runs, and Gson
            // then reads the re-serialised string.
            final String resultStr = new JSONObject(response).toString();
            GsonBuilder builder = new GsonBuilder();
            // The result deserialiser is built with the constant 310, while the knowledge and
            // cloud requests tag their items 330 and 320.
            builder.registerTypeAdapter(SearchInfoResult.class, new SearchInfoResult.SearchResultDeserializer(310));
            builder.registerTypeAdapter(SearchInfo.class, new SearchInfoAdapter());
            builder.registerTypeAdapter(SearchMsgInfo.class,
                    new SearchInfoAdapter.SearchMsgInfoAdapter());
            builder.registerTypeAdapter(Group.class, new GroupTypeAdapter());
            builder.registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter());

            return builder.create().fromJson(resultStr, SearchInfoResult.class);

        } catch (Exception e) {
            // Any failure, including a malformed body, is rethrown as the network library's
            // ParseException.
            throw new ParseException(e);
        }
    }

}
