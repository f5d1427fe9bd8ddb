/*
 * Searches external contacts by keyword and converts each returned person into a SearchInfo of
 * type 140. The caller sets the keyword, start offset and page size through the setters before the
 * body is built; unset numbers go out as "0". Requests carry the same fixed appkey and optional
 * runtime signature headers as the contact search. Parsing swallows failures and returns the rows
 * read so far.
 */
package com.galvonex.search.contact.model.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.base.ServiceLocator;
import com.galvonex.common.FileExtConfig;
import com.galvonex.common.util.JsonUtils2;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchExtPersonsWebRequest extends PureJSONRequest<SearchInfoResult> {
    protected String error = "";
    private String work;
    private int begin;
    private int count;

    public SearchExtPersonsWebRequest(Response.ResponseCallback<SearchInfoResult> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/searchExtPersons"), callback);
    }

    public void setWork(String work) {
        this.work = work;
    }

    public void setBegin(int begin) {
        this.begin = begin;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The work value is sent under the key word.
        jsonObject.put("word", work);
        // Both numbers travel as strings, so begin 10 and count 20 become "10" and "20".
        jsonObject.put("begin", String.valueOf(begin));
        jsonObject.put("count", String.valueOf(count));

        Logger2.debug("asos", "SearchExtPersonsWebRequest getPureJSON: " + jsonObject.toString());
        return jsonObject.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return false;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        IRuntimeService runtimeService = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        // Without a registered runtime service, the signature header is omitted.
        if (runtimeService != null) {
            map.put("signature", runtimeService.headerSignature());
        }
        return map;
    }

    @Override
    protected SearchInfoResult parse(String content) throws ParseException {
        SearchInfoResult result = new SearchInfoResult();
        result.infoList = new ArrayList<>();
        try {
            // Empty content returns an empty list and leaves hasMore unset.
            if (TextUtils.isEmpty(content)) {
                return result;
            }
            JSONObject jsonObject = new JSONObject(content);
            boolean hasMore = jsonObject.optBoolean("hasMore");
            JSONArray array = jsonObject.optJSONArray("list");
            if (array == null) {
                return result;
            }
            // The list is bound to PersonDetail objects through JsonUtils2. A null or empty
            // binding adds no rows but still records hasMore.
            List<PersonDetail> itemList = JsonUtils2.fromJsonList(array.toString(), PersonDetail.class);
            if (itemList != null && itemList.size() > 0) {
                for (PersonDetail person : itemList) {
                    // An id is derived only when it is missing and wbUserId exists: wbUserId w7
                    // becomes w7 followed by the external suffix. Ids already present are kept.
                    if (TextUtils.isEmpty(person.id)
                            && !TextUtils.isEmpty(person.wbUserId)) {
                        person.id = person.wbUserId + FileExtConfig.extSuffix;
                    }
                    SearchInfo si = SearchInfoFactory.create(person, 140);
                    result.infoList.add(si);
                }
            }
            result.hasMore = hasMore;
        } catch (Exception ignored) {

        }
        return result;
    }
}
