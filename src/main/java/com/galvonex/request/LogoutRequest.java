/*
 * Calls the logout action with method code 1 and no parameters. parse discards the response body
 * and returns null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class LogoutRequest extends Request<Void> {
    public LogoutRequest(Response.ResponseCallback<Void> responseCallback) {
        super(1, UrlUtils.buildUrl("/xuntong/logout.action"), responseCallback);
    }

    @Override
    protected Void parse(String data) throws ParseException {
        return null;
    }
}
