/*
 * Posts a JSON body holding a single userId to the acceptExtUser endpoint and ignores the response
 * payload. It adds appkey and signature headers to the map from the base request.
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
 * 同意添加对外成员接口
 */
public class AcceptExtUserRequest extends PureJSONRequest<Void> {

    /**
     * Set through setUserId before sending. If it is left null, JSONObject.put drops the key and
     * the body is {}.
     */
    private String userId;

    public AcceptExtUserRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildDefaultUrl("openaccess/extcontact/acceptExtUser"), callback);
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("userId", userId);
        return body.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        // The signature is fetched from EnvConfig each time the headers are built.
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    protected Void parse(String json) throws ParseException {
        return null;
    }
}
