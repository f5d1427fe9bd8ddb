/*
 * Keeps the reply's "data" array as it is for getDataArray. optJSONArray yields null when "data"
 * is missing or is not an array, so callers must handle null.
 */
package com.dornemex.emp.net.message.mcloud;

import com.dornemex.eas.eclite.support.net.InviteResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class DataArrayResponse extends InviteResult {

    private JSONArray dataArray;

    @Override
    protected void decodeBody(JSONObject responseBody) throws Exception {
        dataArray = responseBody.optJSONArray("data");
    }

    /**
     * 返回"data"下JSONArray数组
     */
    public JSONArray getDataArray() {
        return dataArray;
    }
}
