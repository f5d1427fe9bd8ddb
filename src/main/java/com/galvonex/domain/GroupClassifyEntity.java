package com.galvonex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A class that the user sorts group chats into: its id and name, how many groups it holds, its
 * place in the list, and whether it is one the server recommends (those can't be deleted).
 */
public class GroupClassifyEntity implements Serializable {

    public String id;
    public String name;
    public String groupId;
    public int count;
    public int order;
    public boolean recommend;
    public boolean isCanDelete = true;

    public GroupClassifyEntity() {
    }

    public GroupClassifyEntity(String id, String name, boolean isCanDelete) {
        this.id = id;
        this.name = name;
        this.isCanDelete = isCanDelete;
    }

    public GroupClassifyEntity(JSONObject object) {
        if (object == null) {
            return;
        }
        id = object.optString("classifyId");
        name = object.optString("classifyName");
        groupId = object.optString("groupId");
        count = object.optInt("count");
        order = object.optInt("order");
        recommend = object.optBoolean("recommend");
        isCanDelete = !recommend;
    }
}
