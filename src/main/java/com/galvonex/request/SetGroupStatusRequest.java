/*
 * Sets one status key on a group through setGroupStatus as a POST with form parameters, and parses
 * the reply into a GroupStatusResult holding the group id and a numeric status. The URL comes from
 * initUrl instead of the constructor. setParams must be called before sending, since getParams
 * reads all three fields.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SetGroupStatusRequest extends Request<SetGroupStatusRequest.GroupStatusResult> {
    /**
     * Key names the caller can pass to setParams as its key argument.
     */
    public static final String HISTORY_MSG = "historyMsg";
    public static final String BANNED = "banned";

    private String groupId;
    private String key;
    private int value;

    public SetGroupStatusRequest(Response.ResponseCallback<GroupStatusResult> callback) {
        // 1 = POST
        super(1, callback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildServerUrl("xuntong/ecLite/convers/setGroupStatus");
    }

    public void setParams(String groupId, String key, int value) {
        this.groupId = groupId;
        this.key = key;
        this.value = value;
    }

    @Override public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();

        // A null groupId or key goes into the map as a null value; value is always sent as decimal
        // text, so 1 becomes "1".
        params.put("groupId", groupId);
        params.put("key", key);
        params.put("value", String.valueOf(value));

        return params;
    }

    @Override protected GroupStatusResult parse(String response) throws ParseException {
        GroupStatusResult result = new GroupStatusResult();

        try {
            JSONObject jsonObject = new JSONObject(response);

            // Missing fields fall back to optString's empty string and optInt's 0, so only a reply
            // that is not a JSON object raises ParseException.
            result.groupId = jsonObject.optString("groupId");

            result.status = jsonObject.optInt("status");
        } catch (Exception e) {
            throw new ParseException(e);
        }

        return result;
    }

    /**
     * Holds the parsed reply; it is an inner class, so parse creates each instance tied to this
     * request.
     */
    public class GroupStatusResult {
        public String groupId;
        public int status;
    }
}
