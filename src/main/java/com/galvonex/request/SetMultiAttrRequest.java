/*
 * Sends an arbitrary set of string attributes to setMultiAttr, nested under an "attrs" object in
 * the JSON body, and passes the raw response text to the callback. The map is fixed at
 * construction and read each time getPureJSON runs.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SetMultiAttrRequest extends PureJSONRequest<String> {
    /**
     * 参数
     */
    private Map<String, String> argMap;

    public SetMultiAttrRequest(Map<String, String> argMap,
                               Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/user/setMultiAttr"), callback);
        this.argMap = argMap;
    }

    @Override public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        JSONObject args = new JSONObject();
        // A null or empty map produces a body with no attrs key, that is "{}".
        if (argMap != null) {
            Set<String> keys = argMap.keySet();
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    // Copies each entry into the nested object: {"a":"1"} becomes
                    // {"attrs":{"a":"1"}}. A null value drops that key, since org.json's put
                    // removes the mapping for null.
                    args.put(key, argMap.get(key));
                }
                jsonObject.put("attrs", args);
            }
        }
        return jsonObject.toString();

    }

    @Override protected String parse(String response) throws ParseException {
        return response;
    }
}
