package com.galvonex.contact.navorg.selectedOrgs;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ids of the persons in a department, with getSubPerson "1" those of its sub-departments too,
 * each mapped to where the person sits.
 */
public class GetPersonIdsByOrgIdOrSubOrgIdsRequest extends PureJSONRequest<HashMap<String, SelectedOrgInfo>> {

    private String orgId;
    private String getSubPerson;

    public GetPersonIdsByOrgIdOrSubOrgIdsRequest(Response.ResponseCallback<HashMap<String, SelectedOrgInfo>> callback) {
        super(UrlUtils.buildUrl("/gateway/openorg/v2/contacts/personIdsByOrgId"), callback);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setGetSubPerson(String getSubPerson) {
        this.getSubPerson = getSubPerson;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("orgId", orgId);
        data.put("getSubPerson", getSubPerson);
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected HashMap<String, SelectedOrgInfo> parse(String data) throws ParseException {
        try {
            JSONObject json = new JSONObject(data);
            HashMap<String, SelectedOrgInfo> result = new HashMap<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String personId = keys.next();
                result.put(personId, new SelectedOrgInfo(json.optJSONObject(personId)));
            }
            return result;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
