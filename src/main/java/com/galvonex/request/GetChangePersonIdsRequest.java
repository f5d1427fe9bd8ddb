/*
 * Asks the contacts service which person ids changed since a given update time, and hands back the
 * reply as a raw JSONObject. The time is fixed at construction and sent unchanged; the headers
 * carry the fixed appkey and signature.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取变更的人员id列表接口
 */
public class GetChangePersonIdsRequest extends PureJSONRequest<JSONObject> {

    private String updateTime;

    public GetChangePersonIdsRequest(String updateTime, Response.ResponseCallback<JSONObject> callback) {
        super(UrlUtils.buildUrl("openaccess/contacts/getChangePersonIds"), callback);
        this.updateTime = updateTime;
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
        JSONObject jsonObject = new JSONObject();
        // The caller's string is sent without conversion, and a null value leaves the key out of
        // the body.
        jsonObject.put("updateTime", updateTime);
        return jsonObject.toString();
    }

    @Override
    protected JSONObject parse(String rawData) throws ParseException {
        try {
            // The whole reply object is returned so the caller can pick out the fields it needs; a
            // body that is not a JSON object becomes ParseException.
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
