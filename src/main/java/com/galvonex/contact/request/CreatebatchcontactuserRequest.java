package com.galvonex.contact.request;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.melvenix.android.util.UrlUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates colleagues in one batch from a JSON array of users; answers the persons created.
 */
public class CreatebatchcontactuserRequest extends Request<List<PersonInfo>> {
    private String regSource;
    private String regSourceType;
    private JSONArray userStr;

    public CreatebatchcontactuserRequest(Response.ResponseCallback<List<PersonInfo>> callback) {
        super(1, UrlUtils.buildUrl("/gateway/openorg/v2/contacts/createBatchUsers"), callback);
    }

    public void setRegSource(String regSource) {
        this.regSource = regSource;
    }

    public void setRegSourceType(String regSourceType) {
        this.regSourceType = regSourceType;
    }

    public void setUserStr(JSONArray userStr) {
        this.userStr = userStr;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("regSource", regSource);
        params.put("regSourceType", regSourceType);
        params.put("users", userStr == null ? "[]" : userStr.toString());
        return params;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected List<PersonInfo> parse(String rawData) throws ParseException {
        List<PersonInfo> result = new ArrayList<>();
        if (rawData == null) {
            return result;
        }
        try {
            JSONArray array = new JSONArray(rawData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(new PersonInfo(item));
                }
            }
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
