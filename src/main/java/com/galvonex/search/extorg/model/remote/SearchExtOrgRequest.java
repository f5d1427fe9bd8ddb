/*
 * Builds the request body for a paged search of external organizations and turns the reply into a
 * SearchInfoResult. Callers fill in the person, name, page and size through the setters before the
 * request is sent. getPureJSON serializes those fields, and parse wraps each returned ExtOrgInfo
 * in a SearchInfo of search type 510.
 */
package com.galvonex.search.extorg.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchExtOrgRequest extends PureJSONRequest<SearchInfoResult> {

    private static final String TAG = "SearchExtOrgRequest";


    private String personId;
    private String orgName;     // 外部组织名称
    private int page;            // 页数
    private int size;            // 每页数量

    public SearchExtOrgRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.getApiUrl("api/linkspace/spaceUser/inner/searchSpaceOrg"), callback);
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // When no personId was set, the current user's id from Me is sent instead.
        jsonObject.put("personId", personId != null ? personId : Me.get().userId);
        jsonObject.put("orgName", orgName);
        // page and size are plain ints, so they go out as 0 if their setters were never called.
        jsonObject.put("page", page);
        jsonObject.put("size", size);
        return jsonObject.toString();
    }

    @Override
    protected SearchInfoResult parse(String jsonString) throws ParseException {

        SearchInfoResult resultInfo = new SearchInfoResult();
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // 获取数据 list
            resultInfo.hasMore = jsonObject.optBoolean("hasMore", false);

            // getString throws if "list" is absent; the catch below then returns a result carrying
            // only hasMore.
            String listData = jsonObject.getString("list");
            List<ExtOrgInfo> items = JsonUtils2.parseList(listData, ExtOrgInfo.class);
            // On a null or empty list, infoList and count keep whatever defaults SearchInfoResult
            // gives them.
            if (items != null && items.size() > 0) {
                List<SearchInfo> searchInfos = new ArrayList<>();
                for (ExtOrgInfo extOrgInfo : items) {
                    SearchInfo searchInfo = new SearchInfo();
                    searchInfo.setSearchType(510);
                    searchInfo.setExtOrgInfo(extOrgInfo);
                    // Every item on the page carries the same page-level hasMore flag.
                    searchInfo.ifNextUpToLimit = resultInfo.hasMore;
                    searchInfos.add(searchInfo);
                }

                resultInfo.infoList = searchInfos;
                resultInfo.count = items.size();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultInfo;
    }
}
