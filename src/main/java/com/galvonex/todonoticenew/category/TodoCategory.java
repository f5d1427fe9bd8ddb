package com.galvonex.todonoticenew.category;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One tag of the todo list: the apps whose todos it filters by. The empty tag code is "all".
 */
public class TodoCategory {
    private String tagCode;
    private String tagName;
    private String appId;
    private boolean select;

    /**
     * A null array gives an empty list; entries that are not objects are skipped.
     */
    public static List<TodoCategory> parseList(JSONArray array) {
        List<TodoCategory> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            TodoCategory category = new TodoCategory();
            category.tagCode = obj.optString("tagCode");
            category.tagName = obj.optString("tagName");
            category.appId = obj.optString("appId");
            list.add(category);
        }
        return list;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
