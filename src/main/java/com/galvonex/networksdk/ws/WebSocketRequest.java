/*
 * GET request whose URL is the SDK app key plus "?useMS=true", used to open a WebSocket. With a
 * null listener, delivery calls do nothing, and parse always returns null.
 */
package com.galvonex.networksdk.ws;

import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.Request;

public class WebSocketRequest extends Request<Void> {

    public WebSocketRequest() {
        super(0, NetworkSdkContext.getInstance().getAppKey() + "?useMS=true", null);
    }

    @Override
    protected Void parse(String response) throws ParseException {
        return null;
    }
}
