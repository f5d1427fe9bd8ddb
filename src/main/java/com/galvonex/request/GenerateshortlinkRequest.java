/*
 * Sends the long URL as {"url": ...} and returns the url field of the reply data. setUrl must be
 * called before the body is built. When the reply has no url, optString gives an empty string
 * rather than failing.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a long URL into a short link; the reply data is {"url": short link}.
 */
public class GenerateshortlinkRequest extends PureJSONRequest<String> {

    private String url;

    public GenerateshortlinkRequest(Response.ResponseCallback<String> callback) {
        super(UrlUtils.buildUrl("openaccess/shortlink/generateshortlink"), callback);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject body = new JSONObject();
        body.put("url", url);
        return body.toString();
    }

    @Override
    protected String parse(String data) throws ParseException {
        try {
            return new JSONObject(data).optString("url");
        } catch (Exception e) {
            // Any exception, not only JSONException, becomes a ParseException, so callers see one
            // failure type.
            throw new ParseException(e);
        }
    }
}
