/*
 * Describes a request that asks the server to merge several messages of one group. The body is
 * JSON with the id list and the groupId, and the request has no form parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MergeMessageRequest extends NetRequest {

    public String groupId;
    /**
     * The order of this list is the order of the mergeMsgIds array.
     */
    public List<String> msgIds = new LinkedList<>();

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map map = new HashMap();
        // The list becomes a JSON array, so an empty list is sent as [].
        map.put("mergeMsgIds", new JSONArray(msgIds));
        map.put("groupId", groupId);
        return new JSONObject(map);
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/msgassist/message/merge/create.json");
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        // All data travels in the JSON body.
        return null;
    }
}
