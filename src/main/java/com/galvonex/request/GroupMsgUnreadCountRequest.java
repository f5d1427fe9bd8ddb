/*
 * Asks for unread counts of the given messages in a group by posting the group id and message ids
 * as JSON. The reply comes back as a raw JSONObject, and the caller reads its keys directly.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMsgUnreadCountRequest extends PureJSONRequest<JSONObject> {
    private String groupId;
    private List<String> msgIds;

    public GroupMsgUnreadCountRequest(String groupId, List<String> msgIds, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildApiUrl("/xuntong/ecLite/convers/groupMsgUnreadCount.action"), callback);
        this.groupId = groupId;
        this.msgIds = msgIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("groupId", groupId);
        JSONArray jsonArray = new JSONArray();
        // A null id list still sends an empty array, so null gives {"groupId":"g","msgIds":[]}.
        if (msgIds != null) {
            for (String msg : msgIds) {
                jsonArray.put(msg);
            }
        }

        jsonRequest.put("msgIds", jsonArray);
        return jsonRequest.toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        // If the reply is not a JSON object, the error is printed and null is returned, so callers
        // get null rather than a ParseException.
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
