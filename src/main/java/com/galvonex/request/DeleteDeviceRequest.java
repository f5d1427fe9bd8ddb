/*
 * Removes a trusted device by posting a device ID and a client ID to the delTrustedDevice
 * endpoint, with appkey and signature headers added. The request is declared with raw generic
 * types, and parse returns null, so the callback receives no result object.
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

public class DeleteDeviceRequest extends PureJSONRequest {
    private String deviceId;
    private String clientId;


    public DeleteDeviceRequest(Response.ResponseCallback callback) {
        super(UrlUtils.getApiUrl("/openaccess/tokenauth/delTrustedDevice"), callback);
    }


    /**
     * Both setters should run before sending. A value left null is omitted from the body.
     */
    public void setDeviceId(String id) {
        this.deviceId = id;
    }

    public void setClientId(String id) {
        this.clientId = id;
    }


    @Override
    public Map<String, String> getHeaders() {
        // Adds to the parent's headers. The signature is fetched from EnvConfig each time.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey", "eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("deviceId", deviceId);
        json.put("clientId", clientId);
        return json.toString();
    }

    @Override
    protected boolean handleRawResultData() {
        return super.handleRawResultData();
    }

    @Override
    protected Object parse(String json) throws ParseException {
        return null;
    }
}
