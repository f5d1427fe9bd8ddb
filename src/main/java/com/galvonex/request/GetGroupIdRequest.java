/*
 * Looks up the group id for an organisation id and returns a GroupIdInfo with that group id and
 * its admin ids.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.domain.GroupIdInfo;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetGroupIdRequest extends PureJSONRequest<GroupIdInfo> {

    private String orgId;

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public GetGroupIdRequest(Response.ResponseCallback<GroupIdInfo> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/msgassist/dept/getGroupId.json"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject object = new JSONObject();
        // orgId comes from setOrgId; if it was never set, the null value drops the key from the
        // body.
        object.put("orgId", orgId);
        return object.toString();
    }

    @Override
    protected GroupIdInfo parse(String response) throws ParseException {
        try {
            JSONObject obj = new JSONObject(response);
            GroupIdInfo idInfo = new GroupIdInfo();
            // optString gives "" when groupId is absent; the extra toString leaves the value
            // unchanged.
            idInfo.setGroupId(obj.optString("groupId").toString());
            JSONArray array = obj.optJSONArray("adminIds");
            // Admin ids are set only when the array is present and non-empty; otherwise
            // GroupIdInfo keeps whatever it holds by default.
            if (array != null && array.length() > 0) {
                List<String> ids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    // Each element is turned into text with toString, so a numeric id 1001 becomes
                    // "1001".
                    ids.add(array.opt(i).toString());
                }
                idInfo.setAdminIds(ids);
            }
            return idInfo;
        } catch (Exception e) {
            // Any failure, including a body that is not a JSON object, is wrapped as
            // ParseException.
            throw new ParseException(e);
        }
    }
}
