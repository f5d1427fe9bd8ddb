/*
 * Asks the SNS friendships/create.json endpoint to create a friendship with one user. The endpoint
 * path includes the network path from AppConfig2. The id is sent as the form parameter "user_id".
 * parseNetworkResponse reports success with a null value without reading the response body.
 */
package com.galvonex.request;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.HttpResponse;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.util.HashMap;
import java.util.Map;

public class CreateFriendShipRequest extends Request<Void> {
    private String user_id;

    public CreateFriendShipRequest(Response.ResponseCallback<Void> listener) {
        super(1, UrlUtils.getSnsUrl("snsapi/" + AppConfig2.getNetworkPath() + "/friendships/create.json"), listener);
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // setUser_id must run before sending; otherwise the parameter value is null.
        params.put("user_id", user_id);
        return params;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    @Override
    public Response<Void> parseNetworkResponse(HttpResponse response) {
        // Any response that reaches this method is reported as success, whatever its body holds.
        return Response.success(null);
    }

    @Override
    protected Void parse(String rawData) throws ParseException {
        return null;
    }
}
