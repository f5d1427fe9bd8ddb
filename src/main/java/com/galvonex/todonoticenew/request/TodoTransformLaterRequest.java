package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONObject;

public class TodoTransformLaterRequest extends PureJSONRequest<Void> {
    public String todosourceid;

    public TodoTransformLaterRequest(Response.ResponseCallback<Void> responseCallback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/changeToLater"), responseCallback);
    }

    @Override
    public String getPureJSON() {
        JSONObject param = new JSONObject();
        try {
            param.put("todosourceid", todosourceid);
        } catch (Exception e) {
        }
        return param.toString();
    }

    @Override
    protected Void parse(String responseData) throws ParseException {
        return null;
    }
}
