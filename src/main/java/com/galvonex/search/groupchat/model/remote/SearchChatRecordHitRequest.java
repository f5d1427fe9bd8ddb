/*
 * Sends a keyword search for chat records grouped by user and turns the JSON reply into a
 * SearchInfoResult. getPureJSON builds the body from word plus a fixed extParam. parse maps each
 * list entry that carries a person object into a PersonDetail, wraps it through SearchInfoFactory
 * with type 230, and records that entry's numFound count.
 */
package com.galvonex.search.groupchat.model.remote;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.search.entity.SearchInfo;
import com.galvonex.search.entity.SearchInfoResult;
import com.galvonex.search.tools.SearchInfoFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChatRecordHitRequest extends PureJSONRequest<SearchInfoResult> {

    public int count;
    public int page;
    public String word;

    public SearchChatRecordHitRequest() {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/text/searchByUser"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();

        // putOpt does nothing when the value is null, so a null word leaves the key out of the
        // body.
        param.putOpt("word", word);

        JSONObject extend = new JSONObject();
        // extParam always carries searchType searchByUserName, so only word changes from one
        // request to the next.
        extend.putOpt("searchType", "searchByUserName");
        param.putOpt("extParam", extend);

        return param.toString();
    }

    @Override
    protected SearchInfoResult parse(String data) throws ParseException {
        SearchInfoResult infoResult = new SearchInfoResult();

        List<SearchInfo> infos = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(data);
            // hasMore falls back to false when the key is absent or is not a boolean.
            boolean hasMore = json.optBoolean("hasMore", false);
            JSONArray list = json.optJSONArray("list");
            // Without a list array, the early return hands back a fresh result whose infoList and
            // hasMore were never set by this method.
            if (list == null) {
                return infoResult;

            }
            // getJSONObject throws when an entry is not an object, and the catch below then reports
            // a parse error.
            for (int i = 0; i < list.length(); i++) {
                JSONObject detail = list.getJSONObject(i);
                JSONObject person = detail.optJSONObject("person");
                // Entries without a person object are skipped, so the returned list can be shorter
                // than the reply's list.
                if (person != null) {
                    PersonDetail personDetail = new PersonDetail();
                    personDetail.id = person.optString("id");
                    personDetail.wbUserId = person.optString("wbUserId");
                    personDetail.photoUrl = person.optString("photoUrl");
                    personDetail.name = person.optString("name");
                    personDetail.oid = person.optString("oid");
                    // The reply's orgName is stored as department; optString yields an empty
                    // string for any missing key.
                    personDetail.department = person.optString("orgName");
                    personDetail.jobTitle = person.optString("jobTitle");
                    personDetail.status = person.optInt("status");
                    personDetail.orgFlagId = person.optString("orgFlagId");
                    personDetail.orgFlagName = person.optString("orgFlagName");

                    SearchInfo searchInfo = SearchInfoFactory.create(personDetail, 230);
                    // numFound is read from the entry, not from the person object, and becomes 0
                    // when absent.
                    searchInfo.messageNumFound = detail.optInt("numFound", 0);
                    infos.add(searchInfo);
                }
            }
            infoResult.infoList = infos;
            infoResult.hasMore = hasMore;
        } catch (Exception e) {
            // Any failure is reported to the caller as a parse error.
            throw new ParseException(e);
        }
        return infoResult;
    }
}
