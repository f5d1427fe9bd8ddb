/*
 * Posts appId and groupId and turns the reply array into CompanyRoleTagInfo objects. It adds two
 * headers to those the superclass supplies: a fixed appkey and a signature from EnvConfig. parse
 * turns both an empty reply and an array with no object elements into null, so callers must check
 * for null rather than for an empty list.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.domain.CompanyRoleTagInfo;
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
 * Fetches the company role tags that an app may use in a group; a null result means none.
 */
public class GetCompanyRoleTagRequest extends PureJSONRequest<List<CompanyRoleTagInfo>> {

    private String appId;
    private String groupId;

    public GetCompanyRoleTagRequest(Response.ResponseCallback<List<CompanyRoleTagInfo>> callback) {
        super(UrlUtils.buildUrl("openaccess/roletag/getCompanyRoleTag"), callback);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("appId", appId);
        data.put("groupId", groupId);
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // The superclass map is added to and returned as is, so the base headers stay in the
        // request.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<CompanyRoleTagInfo> parse(String response) throws ParseException {
        try {
            // An empty or null reply counts as no tags rather than as a parse failure.
            if (StringUtils2.isEmpty(response)) {
                return null;
            }
            JSONArray data = new JSONArray(response);
            List<CompanyRoleTagInfo> tags = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                JSONObject tag = data.optJSONObject(i);
                if (tag != null) {
                    tags.add(new CompanyRoleTagInfo(tag));
                }
            }
            // For example, a reply of [null, 3] yields no tags and therefore null, the same as an
            // empty reply.
            return tags.isEmpty() ? null : tags;
        } catch (Exception e) {
            // A reply that is not an array, or a failing CompanyRoleTagInfo constructor, ends up
            // here.
            throw new ParseException(e);
        }
    }
}
