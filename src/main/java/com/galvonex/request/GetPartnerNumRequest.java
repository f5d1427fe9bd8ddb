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
 * The number of the user's partners; the reply data is {"count": n}.
 */
public class GetPartnerNumRequest extends PureJSONRequest<Integer> {

    public GetPartnerNumRequest(Response.ResponseCallback<Integer> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/getPartnerNum"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        return body.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected Integer parse(String data) throws ParseException {
        try {
            return new JSONObject(data).optInt("count");
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
