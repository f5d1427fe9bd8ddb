/*
 * Describes a request that fetches a merged message by mergeId, sent as a JSON body to the merge
 * get endpoint. The request has no form parameters.
 */
package com.dornemex.eas.eclite.message;

import com.dornemex.eas.eclite.support.net.NameValuePair;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MergeMsgGetRequest extends NetRequest {

    public String mergeId;

    @Override
    public JSONObject getJsonBody() throws Exception {
        Map map = new HashMap();
        // mergeId is the only field of the body.
        map.put("mergeId", mergeId);
        return new JSONObject(map);
    }

    @Override
    public void setup() {
        setMode(2);
        init(3, "openapi/client/v1/msgassist/message/merge/get.json");
    }

    @Override
    public boolean isJsonBody() {
        return true;
    }

    @Override
    public NameValuePair[] getParams() {
        // The body alone carries the request data.
        return null;
    }
}
