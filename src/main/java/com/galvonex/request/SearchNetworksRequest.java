/*
 * Searches by keyword at searchnetworks, paging with a begin offset and a count, and returns the
 * matches as CompanyContact objects. The caller sets keywords, begin and count before sending, and
 * the current user's id is read from Me when the body is built. Headers get the fixed appkey and
 * EnvConfig signature, and parse expects the reply to be a JSON array.
 */
package com.galvonex.request;

import com.melvenix.android.domain.CompanyContact;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchNetworksRequest extends PureJSONRequest<List<CompanyContact>> {
    private String mKeywords;
    /**
     * mBegin and mCount default to 0 if their setters are never called, and are then sent as "0".
     */
    private int mBegin;
    private int mCount;

    public SearchNetworksRequest(Response.ResponseCallback<List<CompanyContact>> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/searchnetworks"), callback);
    }

    public void setKeywords(String keywords) {
        mKeywords = keywords;
    }

    public void setBegin(int begin) {
        mBegin = begin;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headersMap = super.getHeaders();
        headersMap.put("appkey", "eHVudG9uZw");
        headersMap.put("signature", EnvConfig.headerSignature());
        return headersMap;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userid", Me.get().getUserId());
        jsonObject.put("keywords", mKeywords);
        // Paging values go out as strings: begin 20 and count 10 become "20" and "10", not JSON
        // numbers.
        jsonObject.put("begin", String.valueOf(mBegin));
        jsonObject.put("count", String.valueOf(mCount));
        return jsonObject.toString();
    }

    @Override protected List<CompanyContact> parse(String response) throws ParseException {
        try {
            JSONArray array = new JSONArray(response);

            List<CompanyContact> companyContacts = CompanyContact.getCompanyContacts(array);

            return companyContacts;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
