package com.galvonex.todonoticenew.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class TodoNoticeListRequest extends PureJSONRequest<TodoNoticeListResponse> {
    //数据获取方向
    public int direction = 0;
    //每页数据量
    public int pageSize = 10;
    //具体待办类型
    public int todoType = 0;
    public String todoSourceId;
    //查询类型，仅在 todoType 为 2 时提交
    public int queryTodoType;
    //排序
    public int order = -1;
    public String appId;

    public TodoNoticeListRequest(Response.ResponseCallback<TodoNoticeListResponse> callback) {
        super(UrlUtils.buildUrl("openapi/client/v1/newtodo/mobile/v1/listByTodoType"), callback);
    }

    @Override
    protected TodoNoticeListResponse parse(String responseData) throws ParseException {
        TodoNoticeListResponse result = new TodoNoticeListResponse();
        // An empty or null body is not an error: it gives a result with more false and items left
        // unset.
        if (TextUtils.isEmpty(responseData)) {
            result.more = false;
            return result;
        }
        try {

            JSONObject obj = new JSONObject(responseData);
            // Only the number 1 means more pages; a missing key reads as 0, so it gives false.
            result.more = obj.optInt("more") == 1;
            result.items = getTodoNotices(obj.optJSONArray("list"));
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseException(e);
        }
        return result;
    }

    private LinkedHashMap<String, TodoNoticeData> getTodoNotices(JSONArray jsonArray) {

        // Returns null, not an empty map, when "list" is missing or has no entries, so callers
        // must check items for null.
        if (jsonArray == null || jsonArray.length() <= 0) {
            return null;
        }
        LinkedHashMap<String, TodoNoticeData> result = new LinkedHashMap<>();
        for (int index = 0; index < jsonArray.length(); index++) {
            TodoNoticeData item = new TodoNoticeData(jsonArray.optJSONObject(index));
            // Entries without a source id or appid are dropped. A repeated source id replaces the
            // earlier value but keeps its first position in the map.
            if (!TextUtils.isEmpty(item.todosourceid) && !TextUtils.isEmpty(item.appid)) {
                result.put(item.todosourceid, item);
            }
        }
        return result;
    }

    @Override
    public String getPureJSON() {
        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(appId)) {
                param.put("appId", appId);
            }
            param.put("todoSourceId", todoSourceId);
            param.put("direction", direction);
            param.put("pageSize", pageSize);
            param.put("todoType", todoType);
            if (todoType == 2) {
                param.put("queryTodoType", queryTodoType);
            }
            param.put("order", order);

        } catch (Exception e) {
        }
        return param.toString();
    }
}
