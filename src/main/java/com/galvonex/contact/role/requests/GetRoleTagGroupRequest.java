/*
 * Fetches role tag groups for an enterprise and one or more apps as RoleTagGroup objects. The
 * caller sets eid and, if wanted, appIds before sending. getPureJSON fills in "SYS" when appIds is
 * null or empty. The headers and the parsing follow the same pattern as the other role requests
 * here.
 */
package com.galvonex.contact.role.requests;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RoleTagGroup;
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
 * 获取职位标签分组
 */
public class GetRoleTagGroupRequest extends PureJSONRequest<List<RoleTagGroup>> {

    private String eid;
    /**
     * Passed through as one string, so any list format is up to the caller.
     */
    private String appIds;

    public GetRoleTagGroupRequest(Response.ResponseCallback<List<RoleTagGroup>> callback) {
        super(UrlUtils.buildUrl("openaccess/roletag/getRoleTagGroup"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        data.put("eid", eid);
        // TextUtils.isEmpty is true for both null and "", so either case sends "SYS"; a string of
        // spaces counts as not empty and is sent as it is.
        if (TextUtils.isEmpty(appIds)) {
            data.put("appIds", "SYS");
        } else {
            data.put("appIds", appIds);
        }
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is taken from EnvConfig each time headers are built, not once per
        // instance.
        headers.put("signature", EnvConfig.headerSignature());

        return headers;
    }

    @Override
    protected List<RoleTagGroup> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            // Only a non-empty array produces a list; "[]" falls through to the null return below.
            if (array.length() > 0) {
                List<RoleTagGroup> groups = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    // Non-object elements are not skipped and reach RoleTagGroup as null.
                    groups.add(new RoleTagGroup(array.optJSONObject(index)));
                }
                return groups;
            }
        } catch (Exception ex) {
            throw new ParseException(ex);
        }
        return null;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppIds(String appIds) {
        this.appIds = appIds;
    }
}
