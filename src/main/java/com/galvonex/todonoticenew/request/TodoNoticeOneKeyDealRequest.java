package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeOneKeyDealRequest extends PureJSONRequest<Void> {

    /**
     * This field is public, so it can be changed after construction; getPureJSON posts whatever
     * value it holds at send time.
     */
    public int todoType;

    public TodoNoticeOneKeyDealRequest(int type,Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/onekeydealByTodoType"), callback);
        this.todoType = type;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.put("todoType", todoType);
        return param.toString();
    }

    @Override
    protected Void parse(String responseData) throws ParseException {
        return null;
    }
}
