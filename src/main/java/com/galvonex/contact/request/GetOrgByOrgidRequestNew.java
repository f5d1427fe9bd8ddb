package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.OrgInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The departments under an organisation unit of a company (type as the picker passes it).
 */
public class GetOrgByOrgidRequestNew extends Request<List<OrgInfo>> {
    private String orgId;
    private String eId;
    private int type;

    public GetOrgByOrgidRequestNew(Response.ResponseCallback<List<OrgInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/orgChildren"), callback);
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void seteId(String eId) {
        this.eId = eId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("orgId", orgId);
        params.put("eid", eId);
        params.put("type", String.valueOf(type));
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<OrgInfo> parse(String rawData) throws ParseException {
        List<OrgInfo> result = new ArrayList<>();
        if (rawData == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(OrgInfo.fromJson(item.toString()));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
