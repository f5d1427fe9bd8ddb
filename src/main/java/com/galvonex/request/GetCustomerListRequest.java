/*
 * Loads one page of customers for a given enterprise and org id, filtered by findType; all values
 * come through setParams before sending. parse reads the "list" array and copies the
 * response-level appId onto each ContactItem, in the same way as the by-name search.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.ContactItem;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCustomerListRequest extends PureJSONRequest<List<ContactItem>> {

    /**
     * These four values are the choices for the findType argument of setParams.
     */
    public static String FIND_TYPE_PART = "part";
    public static String FIND_TYPE_MY = "my";
    public static String FIND_TYPE_FOLLOW = "follow";
    public static String FIND_TYPE_ALL = "all";

    private String eid;
    private String oid;
    private int page;
    private int pageSize;
    private String findType;

    public GetCustomerListRequest(Response.ResponseCallback<List<ContactItem>> callback) {
        super(UrlUtils.buildUrl("openaccess/user/getCustomerList"), callback);
    }

    public void setParams(String eid, String oid, int page, int pageSize, String findType) {
        this.eid = eid;
        this.oid = oid;
        this.page = page;
        this.pageSize = pageSize;
        this.findType = findType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("eid", eid);
        object.put("oid", oid);
        // String.valueOf sends the numbers as strings, so a pageSize of 20 goes out as "20".
        object.put("page", String.valueOf(page));
        object.put("pageSize", String.valueOf(pageSize));
        object.put("findType", findType);
        return object.toString();
    }

    @Override
    protected List<ContactItem> parse(String response) throws ParseException {
        try {
            // There is no empty check here: an empty or null body fails JSONObject construction
            // and becomes ParseException, whereas the by-name request returns an empty list in
            // that case.
            JSONObject jsonObject = new JSONObject(response);
            JSONArray array = jsonObject.getJSONArray("list");
            // optString gives "" when appId is absent, and that value is copied onto every item.
            String appId = jsonObject.optString("appId");
            List<ContactItem> result = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                if (object != null) {
                    ContactItem customerItem = new ContactItem(object);
                    customerItem.appId = appId;
                    result.add(customerItem);
                }
            }
            return result;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
