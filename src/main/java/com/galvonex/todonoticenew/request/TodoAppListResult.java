package com.galvonex.todonoticenew.request;

import com.galvonex.todonoticenew.category.TodoCategory;

import java.util.List;

import org.json.JSONObject;

public class TodoAppListResult {
    private List<TodoCategory> categories;

    public List<TodoCategory> getCategories() {
        return categories;
    }

    /**
     * With a null object, categories stays null rather than becoming an empty list.
     */
    public TodoAppListResult(JSONObject jsonObject) {
        if (jsonObject != null) {
            categories = TodoCategory.parseList(jsonObject.optJSONArray("data"));
        }
    }
}
