/*
 * Requests a URL and delivers the response's Etag header as the result, not the body. A 200
 * response with no such header succeeds with an empty string, and any other status fails.
 */
package com.galvonex.fellow;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.Map;

public class FellowHtmlRequest extends Request<String> {

    private final String KEY_ETAG = "Etag";

    public FellowHtmlRequest(String url, Response.ResponseCallback<String> callback) {
        super(0, url, callback);
    }

    @Override
    protected String parse(String data) throws ParseException {
        // Returns the raw text unchanged; parseNetworkResponse below does not call it.
        return data;
    }

    @Override
    public Response<String> parseNetworkResponse(HttpResponse httpResponse) {
        if (httpResponse != null && httpResponse.getStatusCode() == 200) {
            Map<String, String> headers = httpResponse.getHeaders();
            // Looks up the exact key "Etag"; whether other spellings of the header match depends
            // on the map that getHeaders returns.
            if (headers.containsKey(KEY_ETAG)) {
                return Response.success(headers.get(KEY_ETAG));
            } else {
                return Response.success("");
            }
        } else {
            return Response.error(new NetworkException());
        }
    }
}
