/*
 * Searches customers of an enterprise by keyword, one page at a time, and adds the current user's
 * oid from Me to the body. setParams must run before sending. parse reads the "list" array from
 * the response object and stamps the response-level appId onto each ContactItem.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.domain.ContactItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerByNameRequest extends PureJSONRequest<List<ContactItem>> {

    private String eid;
    private int page;
    private int pageSize;
    private String keyword;

    public GetCustomerByNameRequest(Response.ResponseCallback<List<ContactItem>> callback) {
        super(UrlUtils.buildUrl("openaccess/user/getCustomerByName"), callback);
    }

    /**
     * Sets every body field at once; if this is never called, page and pageSize go out as 0 and
     * eid and keyword are dropped as null.
     */
    public void setParams(String eid, int page, int pageSize, String keyword) {
        this.eid = eid;
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        // page and pageSize are sent as strings, not numbers, so page 2 becomes "2".
        object.put("page", "" + page);
        object.put("pageSize", "" + pageSize);
        object.put("keyword", keyword);
        object.put("oid", Me.get().oId);
        return object.toString();
    }

    @Override
    protected List<ContactItem> parse(String response) throws ParseException {
        try {
            List<ContactItem> contactItems = new ArrayList<>();
            // An empty body gives an empty list, not null.
            if (StringUtils2.isEmpty(response)) {
                return contactItems;
            }
            JSONObject object = new JSONObject(response);
            // A missing "list" key throws and surfaces as ParseException, while a missing appId
            // just gives "" on every item.
            JSONArray array = object.getJSONArray("list");
            String appId = object.optString("appId");
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                // Non-object entries are skipped.
                if (jsonObject != null) {
                    ContactItem customerItem = new ContactItem(jsonObject);
                    customerItem.appId = appId;
                    contactItems.add(customerItem);
                }
            }
            return contactItems;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
