/*
 * Posts a contact search to the server as JSON and turns the reply into SearchInfo rows. The
 * caller supplies the keyword, page and size through setParamWrapper before the body is built. The
 * search type chosen at construction is passed to SearchInfoFactory for each row and decides the
 * recentFirst flag. Parsing never throws: empty, malformed or partial replies yield whatever rows
 * were read before the problem.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.entity.SearchRequestParams;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchContactWebRequest extends PureJSONRequest<SearchInfoResult> {
    protected String error = "";
    /**
     * Stays 120 when the callback-only constructor is used; a type of 110 sends recentFirst as
     * true.
     */
    private int searchType = 120;
    private SearchRequestParams paramWrapper;

    public SearchContactWebRequest(int type, Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/searchInfoForMobileEnd"), callback);
        this.searchType = type;
    }

    public SearchContactWebRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/searchInfoForMobileEnd"), callback);
    }

    public void setParamWrapper(SearchRequestParams param) {
        this.paramWrapper = param;
    }

    @Override
    protected SearchInfoResult parse(String content) throws ParseException {
        SearchInfoResult result = new SearchInfoResult();
        result.infoList = new ArrayList<>();
        try {
            // Empty content returns an empty list with hasMore left unset.
            if (TextUtils.isEmpty(content)) {
                return result;
            }
            JSONObject jsonObject = new JSONObject(content);
            boolean hasMore = jsonObject.optBoolean("hasMore");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array == null) {
                return result;
            }
            List<PersonDetail> itemList = JsonUtils2.fromJsonList(array.toString(), PersonDetail.class);
            if (itemList != null && itemList.size() > 0) {
                for (PersonDetail person : itemList) {
                    SearchInfo si = SearchInfoFactory.create(person, searchType);
                    // Rows that carry a userId but no wbUserId reuse the userId, so userId u1 with
                    // a blank wbUserId becomes wbUserId u1.
                    if (si.person != null && TextUtils.isEmpty(si.person.wbUserId) && !TextUtils.isEmpty(si.person.userId)) {
                        si.person.wbUserId = si.person.userId;
                    }
                    result.infoList.add(si);
                }
            }
            // hasMore is only set after the whole list is read, so a failure mid-parse leaves it
            // unset.
            result.hasMore = hasMore;
        } catch (Exception ignored) {

        }
        return result;
    }

    @Override
    protected boolean handleRawResultData() {
        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        // The signature header is added only when the runtime service is registered.
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        if (runtimeService != null) {
            map.put("signature", runtimeService.headerSignature());
        }
        return map;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject;
        // setParamWrapper must have been called first. Extra parameters in jsonParams are kept,
        // and the standard fields are written into that same object, overwriting any same-named
        // keys.
        if (paramWrapper.jsonParams != null) {
            jsonObject = paramWrapper.jsonParams;
        } else {
            jsonObject = new JSONObject();
        }
        jsonObject.put("word", paramWrapper.keyword);
        jsonObject.put("eid", Me.get().open_eid);
        // Page and size are sent as strings, so page 2 and size 20 become "2" and "20".
        jsonObject.put("begin", String.valueOf(paramWrapper.page));
        jsonObject.put("count", String.valueOf(paramWrapper.pageSize));
        if (paramWrapper.orgId != null) {
            jsonObject.put("orgId", paramWrapper.orgId);
        }
        if (searchType == 110) {
            jsonObject.put("recentFirst", true);
        } else {
            jsonObject.put("recentFirst", false);
        }
        Logger2.debug("asos", "SearchContactWebRequest getPureJSON: " + jsonObject.toString());
        return jsonObject.toString();
    }


}
