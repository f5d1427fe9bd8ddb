/*
 * Fetches the contact people of a network as a list of UserProfile, with the network id set
 * through setNetWorkId. getPureJSON sends that id as "networkId", and the shared appkey and
 * signature headers are added. parse turns the reply's JSON array into profiles, keeping array
 * order. handleRawResultData only defers to the base class, so its behaviour stays the base one.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.UserProfile;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询公司介绍联系人
 */
public class CompanyIntroduceRequest extends PureJSONRequest<List<UserProfile>> {

    private String netWorkId;

    public void setNetWorkId(String netWorkId){
        this.netWorkId = netWorkId;
    }

    public CompanyIntroduceRequest(Response.ResponseCallback<List<UserProfile>> listener) {
        super(UrlUtils.getServerUrl("openaccess/user/getPersonsByNetworkId"), listener);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The body key is spelled "networkId", unlike the field; a null id drops the key.
        json.put("networkId", netWorkId);
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    @Override
    protected List<UserProfile> parse(String data) throws ParseException {
        try {
            // The reply must be a top-level JSON array; an object or malformed text becomes a
            // ParseException.
            JSONArray jsonArray = new JSONArray(data);
            List<UserProfile> persons = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.optJSONObject(i);
                // Entries that are not objects are skipped, for example [{...}, 5, {...}] yields
                // two profiles. An empty array yields an empty list, not null.
                if (json != null) {
                    persons.add(new UserProfile(json));
                }
            }
            return persons;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
