/*
 * Searches messages inside one group, optionally narrowed by sender, date range or participant,
 * and pages through results with page and count. getPureJSON assembles the body from the public
 * fields, and parse deserializes the response through a Gson configured with custom adapters for
 * the result, its items, groups and messages. The callback passed to the constructor receives the
 * parsed result.
 */
package com.galvonex.search.groupchat.model.remote;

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

public class SearchChatRecordMoreRequest extends PureJSONRequest<SearchInfoResult> {
    public String word;
    //参与人的userId/eid
    public String personId;
    //发送人的userId
    public String senderId;
    /**
     * 刷新分页
     */
    public int page = 1;

    /**
     * 每页数量
     */
    public int count = 10;
    public String groupId;
    public String startDate;
    public String endDate;

    public SearchChatRecordMoreRequest(Response.ResponseCallback<SearchInfoResult> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/v2/text/searchInGroup"), listener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // word, page and count are always written; page starts at 1 and count at 10 unless the
        // caller changes them.
        param.put("word", word);
        param.put("page", page);
        param.put("count", count);
        param.putOpt("groupId", groupId);

        //允许发送人id为空，如果为空，代表全部群成员
        if (!TextUtils.isEmpty(senderId)) {
            param.putOpt("senderId", senderId);
        }

        // Dates are sent only as a pair; a startDate without an endDate sends neither.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            param.putOpt("startDate", startDate);
            param.putOpt("endDate", endDate);
        }

        //搜索人搜索
        if (!TextUtils.isEmpty(personId)) {
            JSONObject extend = new JSONObject();
            extend.putOpt("searchType", "searchByUserName");
            extend.putOpt("senderId", personId);
            param.putOpt("extParam", extend);
        }

        Logger2.debug("asos", "SearchChatRecordMoreRequest getPureJSON : " + param.toString());
        return param.toString();
    }

    @Override
    protected SearchInfoResult parse(String data) throws ParseException {
        try {
            SearchInfoResult infoResult = new SearchInfoResult();
            // An empty body yields an empty SearchInfoResult rather than an error.
            if (TextUtils.isEmpty(data)) {
                return infoResult;
            }

            JSONObject baseObj = new JSONObject(data);
            // Parsing with JSONObject first rejects malformed text before Gson runs; Gson then
            // reads the re-serialized string.
            String baseStr = baseObj.toString();
            // SearchInfoResult is read by SearchResultDeserializer constructed with 35, and the
            // other adapters cover SearchInfo, SearchMsgInfo, Group and RecMessageItem wherever
            // Gson reaches those types.
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(SearchInfoResult.class, new SearchInfoResult.SearchResultDeserializer(35))
                    .registerTypeAdapter(SearchInfo.class, new SearchInfoAdapter())
                    .registerTypeAdapter(SearchMsgInfo.class, new SearchInfoAdapter.SearchMsgInfoAdapter())
                    .registerTypeAdapter(Group.class, new GroupTypeAdapter())
                    .registerTypeAdapter(RecMessageItem.class, new RecMessageItemAdapter())
                    .create();

            infoResult = gson.fromJson(baseStr, SearchInfoResult.class);
            return infoResult;
        } catch (Exception e) {
            // Unlike the sibling requests, failures are wrapped in ParseException instead of being
            // swallowed, so the error leaves parse.
            throw new ParseException(e);
        }
    }
}
