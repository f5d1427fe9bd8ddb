/*
 * Builds a request whose body is the JSON object {"appId": id} and reads the "url" field of the
 * JSON object that comes back. setParams must run before the body is built, because getPureJSON
 * reads appId at that point. A reply that isn't a JSON object reaches the callback as a
 * ParseException.
 */
package com.galvonex.appcenter.requests;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The address that opens an app of the company, which its share page shows as a QR code.
 */
public class CombineAppUrl extends PureJSONRequest<CombineAppUrl.UrlResult> {

    private String appId;

    public CombineAppUrl(Response.ResponseCallback<UrlResult> callback) {
        super(UrlUtils.buildUrl("openaccess/lightapp/combineAppUrl"), callback);
    }

    public void setParams(String appId) {
        this.appId = appId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If appId is still null, org.json's put drops the key, so the body becomes "{}".
        return new JSONObject().put("appId", appId).toString();
    }

    @Override
    protected UrlResult parse(String result) throws ParseException {
        try {
            UrlResult urlResult = new UrlResult();
            // optString gives an empty string when "url" is missing, so url is never null after a
            // successful parse.
            urlResult.url = new JSONObject(result).optString("url");
            return urlResult;
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public static class UrlResult {
        public String url;
    }
}
