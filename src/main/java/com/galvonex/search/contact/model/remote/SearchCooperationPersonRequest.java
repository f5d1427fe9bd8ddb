/*
 * Searches cooperation-space users by keyword and maps each returned entry into a PersonDetail
 * wrapped as a SearchInfo of type 130. The body is built from the public keyword, page and count
 * fields plus the current user's domain and id. Requests carry the account's open token as a
 * header. The reply is read from its data object, and any parse failure returns the rows collected
 * so far.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.galvonex.common.FileExtConfig;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCooperationPersonRequest extends PureJSONRequest<SearchInfoResult> {

    public String networkId;
    /**
     * Paging starts at page 1 with ten users per page unless the caller changes these fields
     * before sending.
     */
    public int page = 1;
    public int count = 10;
    public String keyword;

    public SearchCooperationPersonRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("api/sapphire/c/space/searchUser"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("openToken", EmpAccountManager.getInstance().getOpenToken());
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // putOpt skips null values, so a null keyword is left out of the body instead of being
        // sent.
        object.putOpt("networkId", AppConfig2.getUserDomain())
                .putOpt("personId", Me.get().id)
                .putOpt("keyword", keyword)
                .putOpt("page", page)
                .putOpt("count", count);

        Logger2.debug("asos", "SearchCooperationPersonRequest getPureJSON: " + object.toString());
        return object.toString();
    }

    @Override
    protected SearchInfoResult parse(String content) throws ParseException {
        SearchInfoResult result = new SearchInfoResult();
        result.infoList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(content)) {
                return result;
            }

            // Results sit under a top-level data object; a reply without it yields an empty list.
            JSONObject jsonObject = new JSONObject(content).optJSONObject("data");
            if (jsonObject == null) {
                return result;
            }

            boolean hasMore = jsonObject.optBoolean("hasMore");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array == null) {
                return result;
            }

            for (int i = 0; i < array.length(); i++) {
                // getJSONObject throws on a non-object entry, which ends the loop and keeps the
                // earlier rows.
                JSONObject object = array.getJSONObject(i);
                PersonDetail detail = new PersonDetail();
                detail.wbUserId = object.optString("wbUserId");
                // The id is built from wbUserId plus the shared external suffix, so an empty
                // wbUserId gives an id that is only the suffix.
                detail.id = detail.wbUserId + FileExtConfig.extSuffix;
                detail.userId = object.optString("personId");
                detail.name = object.optString("name");
                detail.eid = object.optString("eid");
                detail.status = object.optInt("status");
                detail.photoUrl = object.optString("photoUrl");
                detail.department = object.optString("department");
                detail.jobTitle = object.optString("jobTitle");
                detail.spaceId = object.optString("spaceId");
                detail.oid = object.optString("oid");

                SearchInfo si = SearchInfoFactory.create(detail, 130);
                result.infoList.add(si);
            }
            // hasMore is set only when the loop finishes.
            result.hasMore = hasMore;
        } catch (Exception ignored) {

        }
        return result;
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
