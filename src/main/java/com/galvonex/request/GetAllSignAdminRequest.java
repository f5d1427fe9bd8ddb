/*
 * Requests the sign-in admins of the current enterprise, optionally for one role, and returns them
 * as a list of strings. Call setRoleId before the request is sent, because getPureJSON reads the
 * field when it builds the body; the headers carry the fixed appkey and signature.
 */
package com.galvonex.request;

import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.util.UrlUtils;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAllSignAdminRequest extends PureJSONRequest<List<String>>{

    /**
     * Null until setRoleId is called; org.json's put drops a key whose value is null, so an unset
     * role leaves roleId out of the body.
     */
    private String roleId;

    public GetAllSignAdminRequest(Response.ResponseCallback<List<String>> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/getAllSignAdminByToken"), callback);
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", Me.get().open_eid);
        jsonObject.put("roleId", roleId);
        return jsonObject.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<String> parse(String rawData) throws ParseException {
        try {
            // An empty body and an empty array both give null rather than an empty list, so
            // callers must check for null.
            if (StringUtils2.isEmpty(rawData)) {
                return null;
            }
            JSONArray jsonArray = new JSONArray(rawData);
            if (jsonArray.length()>0) {
                List<String> list = new ArrayList<>();
                for (int i=0;i<jsonArray.length();i++) {
                    // Each element is taken in its string form, so ["u1","u2"] gives a two-item
                    // list.
                    list.add(jsonArray.optString(i).toString());
                }
                return list;
            }
        } catch (Exception e) {
            // Malformed JSON, such as a body that is an object instead of an array, reaches the
            // callback as ParseException.
            throw new ParseException(e);
        }
        return null;
    }
}
