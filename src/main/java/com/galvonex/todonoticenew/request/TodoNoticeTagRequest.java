package com.galvonex.todonoticenew.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class TodoNoticeTagRequest extends PureJSONRequest<TodoAppListResult> {
    private int todoType;
    private int queryTodoType;

    public TodoNoticeTagRequest(Response.ResponseCallback<TodoAppListResult> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/todoapplist"), callback);
    }

    public void setTodoType(int type) {
        this.todoType = type;
    }

    public void setQueryTodoType(int queryTodoType) {
        this.queryTodoType = queryTodoType;
    }

    @Override
    public String getPureJSON() throws JSONException {
        JSONObject param = new JSONObject();
        param.putOpt("todoType", todoType);
        if (todoType == 2) {
            param.put("queryTodoType", queryTodoType);
        }
        return param.toString();
    }

    @Override
    protected TodoAppListResult parse(String responseData) throws ParseException {
        try {
            JSONObject jsonObject = new JSONObject(responseData);
            return new TodoAppListResult(jsonObject);
        } catch (JSONException e) {
            // Text that is not a JSON object becomes a ParseException instead of a null result.
            throw new ParseException(e);
        }

    }

    @Override
    protected boolean handleRawResultData() {
        return true;
    }
}
