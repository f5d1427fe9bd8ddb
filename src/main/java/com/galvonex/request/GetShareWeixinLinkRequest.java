/*
 * Sends an external contact id with the fixed appkey and EnvConfig signature headers. The share
 * url, title and content of the reply are returned in a MyFilePresenter. setExtId must be called
 * before the body is built.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.model.MyFilePresenter;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the link that shares an external person's card outside the app.
 */
public class GetShareWeixinLinkRequest extends PureJSONRequest<MyFilePresenter> {

    private String extId;

    public GetShareWeixinLinkRequest(Response.ResponseCallback<MyFilePresenter> callback) {
        super(UrlUtils.buildApiUrl("openaccess/extcontact/getShareLink"), callback);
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
        JSONObject jsonRequest = new JSONObject();
        // A null extId drops the key, so the body becomes {}.
        jsonRequest.put("extId", extId);
        return jsonRequest.toString();
    }

    public void setExtId(String extId) {
        this.extId = extId;
    }

    @Override
    protected MyFilePresenter parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            // optString gives an empty string for any missing field, so a reply of {"url":"u"}
            // gives an empty title and content rather than failing.
            return new MyFilePresenter(data.optString("url"), data.optString("title"), data.optString("content"));
        } catch (JSONException e) {
            // Only data that is not a JSON object fails.
            throw new ParseException(e);
        }
    }
}
