/*
 * Fetches the people and organizations that belong to an external organization and merges them
 * into one list of search entries. The constructor puts the three ids into the request URL. The
 * network layer later passes the response body to parse. parse first converts the userInfo array
 * through convertSearchInfoListOfPersonDetail, then appends the entries parsed from orgInfo, so
 * people always come before organizations in the result.
 */
package com.galvonex.search.extorg.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.ExtOrgInfo;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.common.FileExtConfig;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据组织 id 查询组织中的人员和组织
 */
public class ObtainOrgInfoRequest extends Request<SearchInfoResult> {

    private static final String TAG = "ObtainOrgInfoRequest";

    /**
     * The values go into the query string in order: orgId as orgId, orgId2 as orgInfoId, and
     * spaceId as spaceId.
     */
    public ObtainOrgInfoRequest(String orgId, String orgId2, String spaceId, Response.ResponseCallback<SearchInfoResult> callback) {
        super(0
                , UrlUtils.getApiUrl(String.format("api/linkspace/spacePartner/v2/getUserOrgInfoByOrgId?orgId=%s&orgInfoId=%s&spaceId=%s", orgId, orgId2, spaceId))
                , callback);
    }


    @Override
    protected SearchInfoResult parse(String jsonString) throws ParseException {
        Logger2.dumpSilently(TAG, "result = " + jsonString);
        SearchInfoResult resultInfo = new SearchInfoResult();
        // If userInfo or orgInfo is missing, getJSONArray or getString throws. The exception is
        // caught and printed below, and the result is returned without infoList being assigned,
        // because infoList is set only after both sections have been read.
        try {
            JSONObject jsonObject = new JSONObject(jsonString);

            // 获取成员
            JSONArray userJsonArray = jsonObject.getJSONArray("userInfo");
            // The person entries are copied into a fresh ArrayList so that organization entries
            // can be appended after them.
            List<SearchInfo> searchInfos = new ArrayList<>(convertSearchInfoListOfPersonDetail(userJsonArray));

            //获取组织
            String orgJson = jsonObject.getString("orgInfo");
            // A null or empty organization list adds nothing, so infoList then holds only the
            // people.
            List<ExtOrgInfo> items = JsonUtils2.parseList(orgJson, ExtOrgInfo.class);
            if (items != null && items.size() > 0) {
                List<SearchInfo> orgSearchList = new ArrayList<>();
                for (ExtOrgInfo extOrgInfo : items) {
                    SearchInfo searchInfo = new SearchInfo();
                    // Organization entries get type 510, the same code SearchExtOrgRequest gives
                    // to its organization hits.
                    searchInfo.setSearchType(510);
                    searchInfo.setExtOrgInfo(extOrgInfo);
                    orgSearchList.add(searchInfo);
                }
                searchInfos.addAll(orgSearchList);
            }

            resultInfo.infoList = searchInfos;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultInfo;
    }

    /**
     * Builds one type-130 entry for each array element, in array order. optString yields an empty
     * string for an absent field, so a missing field never stops the loop. An element that is not
     * a JSON object throws, and parse's catch handles it.
     */
    private List<SearchInfo> convertSearchInfoListOfPersonDetail(JSONArray userJSONArray) throws JSONException {

        int length = userJSONArray.length();
        List<SearchInfo> searchInfos = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject jsonObject = userJSONArray.getJSONObject(i);

            PersonDetail personDetail = new PersonDetail();
            personDetail.id = jsonObject.optString("wbUserId") + FileExtConfig.extSuffix;// 给 id 追加后缀
            personDetail.photoUrl = jsonObject.optString("photoUrl");
            personDetail.name = jsonObject.optString("name");
            personDetail.userName = jsonObject.optString("userName");
            personDetail.department = jsonObject.optString("department");

            SearchInfo searchInfo = new SearchInfo();
            searchInfo.setSearchType(130);
            searchInfo.person = personDetail;
            searchInfos.add(searchInfo);
        }
        return searchInfos;
    }

}
