package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.TodoNoticeManager;
import com.galvonex.todonoticenew.data.TodoNotice;

import org.json.JSONObject;

public class TodoNoticeSelectInfoRequest extends PureJSONRequest<TodoNotice> {

    public TodoNoticeSelectInfoRequest(Response.ResponseCallback<TodoNotice> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/getNewestTodoInfo"), callback);
    }

    @Override
    protected TodoNotice parse(String responseData) throws ParseException {
        TodoNoticeManager.getProvider().saveTodoNotice(responseData);

        return TodoNotice.obtain(responseData);
    }

    @Override
    public String getPureJSON() {
        // The endpoint takes no parameters, so the body is always an empty object.
        JSONObject param = new JSONObject();
        return param.toString();
    }
}
