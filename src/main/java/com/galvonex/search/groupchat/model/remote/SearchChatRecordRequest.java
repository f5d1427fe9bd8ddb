/*
 * Sends a chat record search that can be narrowed by sender, date range and person, and maps the
 * reply's list into SearchInfo objects tagged with search type 220. getHeaders adds the account's
 * open token, and getPureJSON builds the body with each filter present only when it is set. parse
 * deserialises the list through a Gson from getSkipGson, which ignores every field named
 * managerIds.
 */
package com.galvonex.search.groupchat.model.remote;

import android.text.TextUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchChatRecordRequest extends PureJSONRequest<SearchInfoResult> {
    public String word;
    public String personId;
    public int page;
    public int count;
    public String senderId;
    public String startDate;
    public String endDate;

    public SearchChatRecordRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/text/searchByGroup"), null);
    }

    @Override
    public Map<String, String> getHeaders() {
        // The map returned by super.getHeaders is changed in place, so it must be mutable; the
        // openToken is read from EmpAccountManager on every call.
        Map<String, String> map = super.getHeaders();
        map.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        // count, page and word are always sent; the ints are 0 if never set, and putOpt drops word
        // when it is null.
        param.putOpt("count", count)
                .putOpt("page", page)
                .putOpt("word", word);
        if (!TextUtils.isEmpty(senderId)) {
            param.putOpt("senderId", senderId);
        }

        // Dates are sent only as a pair: if either one is empty, neither is sent.
        if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
            param.putOpt("startDate", startDate);
            param.putOpt("endDate", endDate);
        }

        // personId travels inside extParam under the key senderId, apart from the top-level
        // senderId filter above.
        if (!TextUtils.isEmpty(personId)) {
            JSONObject extend = new JSONObject();
            extend.putOpt("searchType", "searchByUserName");
            extend.putOpt("senderId", personId);
            param.putOpt("extParam", extend);
        }
        Logger2.debug("asos", "SearchChatRecordRequest getPureJSON: " + param.toString());
        return param.toString();
    }

    @Override
    protected SearchInfoResult parse(String data) throws ParseException {
        SearchInfoResult infoResult = new SearchInfoResult();
        List<SearchInfo> infos = new ArrayList<>();
        try {
            // hasMore defaults to false when absent; the reply string is parsed a second time on
            // the next line.
            boolean hasMore = new JSONObject(data).optBoolean("hasMore", false);
            // A reply without "list" throws a NullPointerException here; the catch below then
            // reports it as a ParseException.
            String baseStr = new JSONObject(data).optJSONArray("list").toString();

            // The list array is turned back into a string so that JsonUtils2.parseList can map it
            // with the custom Gson.
            List<SearchInfo> searchInfos = JsonUtils2.parseList(getSkipGson(), baseStr,
                    SearchInfo.class);
            // A null or empty parsed list leaves infos empty rather than null.
            if (searchInfos != null && !searchInfos.isEmpty()) {
                // fromIterable with no scheduler emits synchronously on subscribe, so infos is
                // complete before it is stored below.
                Observable.fromIterable(searchInfos)
                        .subscribe(new Consumer<SearchInfo>() {
                            @Override
                            public void accept(SearchInfo searchInfo) throws Exception {
                                searchInfo.searchType = 220;
                                infos.add(searchInfo);
                            }
                        });
            }
            infoResult.infoList = infos;
            infoResult.hasMore = hasMore;

        } catch (Exception e) {
            // Errors are printed and passed on, so the caller can tell a failure from no hits.
            e.printStackTrace();
            throw new ParseException(e);
        }
        return infoResult;
    }

    /**
     * A new Gson is built on every call; its strategy drops any field named managerIds in every
     * class and never skips a whole class.
     */
    private Gson getSkipGson() {
        ExclusionStrategy strategy = new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                if ("managerIds".equals(fieldAttributes.getName())) {
                    //过滤字段
                    return true;
                }
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> aClass) {
                return false;
            }
        };

        Gson skipGson = new GsonBuilder().setExclusionStrategies(strategy).create();
        return skipGson;
    }
}
