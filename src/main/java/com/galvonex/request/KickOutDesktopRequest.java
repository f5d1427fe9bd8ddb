/*
 * Asks the server to kick out desktop sessions for the given device ids. The ids and an optional
 * type go into the JSON body, an app key and a signature are added as headers, and the response
 * body is returned as raw text.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 踢出网页版
 */
public class KickOutDesktopRequest extends PureJSONRequest<String> {
    /**
     * Kept by reference and read only when the body is built.
     */
    private final List<String> kickIds;
    private String type;

    /**
     * Optional: while type is null, the type key is left out of the body. It takes effect only if
     * set before the body is built.
     */
    public void setTypeParam(String type) {
        this.type = type;
    }

    public KickOutDesktopRequest(List<String> deviceIds, Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.buildUrl("openaccess/newrest/kickOutDeskTopByDeviceIds"), responseCallback);
        this.kickIds = deviceIds;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // The ids become a JSON array: ids d1 and d2 give {"deviceIds":["d1","d2"]}.
        json.put("deviceIds", new JSONArray(kickIds));
        if (type != null) {
            json.put("type", type);
        }
        return json.toString();
    }

    @Override
    public Map<String, String> getHeaders() {
        // Same header pair as the space-user request: the base headers plus appkey and a signature
        // from EnvConfig.
        Map<String, String> headers = super.getHeaders();
        headers.put("appkey","eHVudG9uZw");
        headers.put("signature", EnvConfig.headerSignature());
        return headers;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
