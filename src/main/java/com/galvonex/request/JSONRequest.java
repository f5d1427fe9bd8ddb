/*
 * Generic JSON POST: the caller supplies a path and a prebuilt JSON string, which is sent as is,
 * and the response body comes back as an unparsed string.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;

public class JSONRequest extends PureJSONRequest<String> {

    private final String requestArg;

    public JSONRequest(String urlPath, String requestArg, Response.ResponseCallback<String> responseCallback) {
        super(UrlUtils.buildUrl(urlPath), responseCallback);
        this.requestArg = requestArg;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // A null argument becomes the empty object "{}". Any other string is sent without
        // validation.
        return requestArg == null ? "{}" : requestArg;
    }

    @Override
    protected String parse(String data) throws ParseException {
        return data;
    }
}
