/*
 * Sends a friendship-destroy call for one user to an SNS endpoint whose path embeds the current
 * network id, passing user_id in the parameter map. Call setUser_id before the request runs,
 * because getParams reads the field when the request is sent.
 */
package com.galvonex.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class DestoryFriendShipRequest extends Request<Void> {
    private String user_id;

    public DestoryFriendShipRequest(Response.ResponseCallback<Void> event) {
        super(1, UrlUtils.buildSnsUrl("snsapi/" + AppConfig2.getNetworkId() + "/friendships/destroy.json"), event);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> map = new HashMap<>();
        map.put("user_id", user_id);

        return map;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public Response<Void> parseNetworkResponse(HttpResponse response) {
        // Any response passed here is reported as success with a null body, and the server's reply
        // is never read.
        return Response.success(null);
    }

    @Override
    protected Void parse(String result) throws ParseException {
        return null;
    }
}
