/*
 * Asks the server which employee properties an admin may change for the current user's enterprise,
 * and turns the JSON reply into a map from property name to flag. getPureJSON builds the body from
 * the signed-in user's open_eid, getHeaders adds a fixed appkey and a signature to the base
 * headers, and parse reads the reply.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取允许管理员修改员工资料
 */
public class GetAdmitChangeDataRequest extends PureJSONRequest<Map<String, Boolean>> {

    public GetAdmitChangeDataRequest(Response.ResponseCallback<Map<String, Boolean>> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/getAllowPropertiesByEid"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Map<String, Boolean> parse(String rawData) throws ParseException {
        // Each top-level key becomes a map entry, so {"name":true,"quit":false} gives name→true
        // and quit→false. If a value can't be read as a boolean, the empty catch below ends the
        // loop and the entries read so far are returned, so an unreadable body yields an empty map
        // rather than a ParseException.
        Map<String, Boolean> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(rawData);
            Iterator iterator = json.keys();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                boolean value = json.getBoolean(key);
                map.put(key, value);
            }
        } catch (Exception e) {
        }
        return map;
    }
}
