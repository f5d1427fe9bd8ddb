/*
 * Sends a single url form parameter to the group QR-code doShare endpoint and ignores the
 * response. Call setUrl before sending, or the parameter map holds a null value.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class WXDoShareRequest extends Request<Void> {
    public void setUrl(String url) {
        this.url = url;
    }

    private String url;

    public WXDoShareRequest(Response.ResponseCallback<Void> callback) {
        super(1, callback);
    }

    @Override
    protected String initUrl() {
        return UrlUtils.buildFullUrl("openapi/client/v1/invite/c/groupQrcode/doShare");
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        return params;
    }

    @Override
    protected Void parse(String result) throws ParseException {
        // The result type is Void, so the response is never examined.
        return null;
    }

}
