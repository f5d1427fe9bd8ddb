/*
 * Loads the roles under one group as a list of RoleInfo. The caller sets eid, appId and groupId
 * before sending, because getPureJSON copies the fields into the JSON body at call time.
 * getHeaders adds the same app key and EnvConfig signature as the other role requests. parse maps
 * each element of the returned array to a RoleInfo.
 */
package com.galvonex.contact.role.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.contact.domain.RoleInfo;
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
 * 拉职位列表
 */
public class GetRoleByGroupIdForMobileRequest extends PureJSONRequest<List<RoleInfo>> {

    private String eid;
    private String appId;
    private String groupId;

    public GetRoleByGroupIdForMobileRequest(Response.ResponseCallback<List<RoleInfo>> callback) {
        super(UrlUtils.buildUrl("openaccess/roletag/getRoleByGroupIdForMobile"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject data = new JSONObject();
        // A setter that was never called leaves its field null, and put then drops that key from
        // the body.
        data.put("eid", eid);
        data.put("appId", appId);
        data.put("groupId", groupId);
        return data.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // These two headers are set on top of whatever the superclass already put in the map.
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<RoleInfo> parse(String data) throws ParseException {
        try {
            JSONArray array = new JSONArray(data);
            // For "[]" the if is skipped and the method falls through to return null, not an empty
            // list.
            if (array.length() > 0) {
                List<RoleInfo> infos = new ArrayList<>();
                for (int index = 0; index < array.length(); index++) {
                    // No null check here, so an element that is not an object reaches the RoleInfo
                    // constructor as null.
                    infos.add(new RoleInfo(array.optJSONObject(index)));
                }
                return infos;
            }
        } catch (Exception ex) {
            // A malformed body, or an exception thrown by the RoleInfo constructor, surfaces as
            // ParseException.
            throw new ParseException(ex);
        }
        return null;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
