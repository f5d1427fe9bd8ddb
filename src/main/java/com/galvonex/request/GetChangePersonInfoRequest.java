/*
 * Fetches the details of changed contacts for a given list of person ids and returns the reply as
 * a raw JSONObject. The ids are fixed at construction and sent as one comma-joined string; the
 * headers carry the fixed appkey and signature.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据id获取变更的人员信息接口
 */
public class GetChangePersonInfoRequest extends PureJSONRequest<JSONObject> {

    private List<String> personIds;

    public GetChangePersonInfoRequest(List<String> personIds, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/getChangePersonInfo"), callback);
        this.personIds = personIds;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // Joins the ids with commas and no spaces, so ["p1","p2","p3"] becomes "p1,p2,p3". A null
        // or empty list sends an empty string instead of leaving personIds out.
        StringBuilder builder = new StringBuilder();
        if (personIds != null && personIds.size() > 0) {
            builder.append(personIds.get(0));
            for (int i = 1; i < personIds.size(); i++) {
                builder.append(",");
                builder.append(personIds.get(i));
            }
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("personIds", builder.toString());
        return jsonObject.toString();
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // A body that is not a JSON object is reported as ParseException.
            return new JSONObject(rawData);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
