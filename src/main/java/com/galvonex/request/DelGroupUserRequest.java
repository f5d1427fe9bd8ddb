/*
 * Removes members from a group. It posts the group ID and a list of member IDs to the v2
 * delGroupUser endpoint and ignores the reply body.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DelGroupUserRequest extends PureJSONRequest<DelGroupUserRequest.DelGroupUserResult> {
    private String groupId;
    /**
     * Public, so callers can fill it directly as well as through setParam. setParam replaces the
     * list by reference.
     */
    public List<String> userIds = new LinkedList<>();

    public DelGroupUserRequest(Response.ResponseCallback<DelGroupUserResult> callback) {
        super(UrlUtils.getApiUrl("xuntong/ecLite/convers/v2/delGroupUser.action"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("groupId", groupId);
        // The key is singular even though the value is an array of IDs.
        json.put("userId", new JSONArray(userIds));
        return json.toString();
    }

    public void setParam(String groupId, List<String> ids) {
        this.groupId = groupId;
        userIds = ids;
    }

    @Override
    protected DelGroupUserResult parse(String json) throws ParseException {
        // The reply content is never read.
        DelGroupUserResult result = new DelGroupUserResult();
        return result;
    }

    public class DelGroupUserResult {

    }

}
