/*
 * Sends a to-do search as a JSON body to a gateway endpoint and turns the JSON reply into a list
 * response. Callers set the public fields first; getPureJSON reads them to build the body, and
 * parse fills the more flag and an ordered item map from the reply.
 */
package com.galvonex.todonoticenew.search.source.remote;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.todonoticenew.data.TodoNoticeData;
import com.galvonex.todonoticenew.data.TodoNoticeListResponse;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索待办
 */
public class TodoSearchRequest extends PureJSONRequest<TodoNoticeListResponse> {
    public String keyword;
    public int page;
    public int pageSize = 10;
    public int todoType;
    /**
     * 仅当 todoType 为 2 时随请求发送
     */
    public int queryTodoType;

    public TodoSearchRequest() {
        super(UrlUtils.buildDefaultUrl("gateway/newtodo/mobile/todo/search"), null);
    }

    @Override
    protected TodoNoticeListResponse parse(String json) throws ParseException {
        TodoNoticeListResponse response = new TodoNoticeListResponse();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // More is true only when the value equals 1; a missing key gives false.
            response.more = jsonObject.optInt("more") == 1;
            response.items = getTodoNotices(jsonObject.optJSONArray("list"));
        } catch (Exception e) {
            // Errors are swallowed, so the caller gets whatever fields were set before the
            // failure.
            e.printStackTrace();
        }
        return response;
    }

    /**
     * 以 todosourceid 为键，跳过缺少 todosourceid 或 appid 的条目
     */
    private LinkedHashMap<String, TodoNoticeData> getTodoNotices(JSONArray array) {
        // Returns null, not an empty map, when the list is absent or empty.
        if (array == null || array.length() <= 0) return null;
        LinkedHashMap<String, TodoNoticeData> items = new LinkedHashMap<>();
        for (int i = 0; i < array.length(); i++) {
            TodoNoticeData it = new TodoNoticeData(array.optJSONObject(i));
            if (!TextUtils.isEmpty(it.todosourceid) && !TextUtils.isEmpty(it.appid)) {
                items.put(it.todosourceid, it);
            }
        }
        return items;
    }

    @Override
    public String getPureJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("keywork", keyword);
            json.put("pagenum", page);
            json.put("pagesize", pageSize);
            json.put("todoType", todoType);
            if (todoType == 2) {
                json.put("queryTodoType", queryTodoType);
            }
        } catch (Exception e) {

        }
        // If a put throws, the body holds only the keys added before it.
        return json.toString();
    }
}
