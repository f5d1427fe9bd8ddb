/*
 * Reads a user's name, admin and manager flags and photo address from a JSON object, then logs the
 * name.
 */
package com.galvonex.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * 解析JSON数据，简单的用户基本信息
 */
public class UserProfile {
    // 用户名称
    private String name;
    //是否管理员
    private boolean isAdmin;
    private boolean isManager;
    //头像
    private String photoUrl;

    /**
     * Null input leaves the strings null and the flags false; otherwise missing keys give empty
     * strings or false.
     */
    public UserProfile(JSONObject obj) {
        if (obj == null) {
            return;
        }
        name = obj.optString("name");
        isAdmin = obj.optBoolean("isAdmin");
        isManager = obj.optBoolean("isManager");
        photoUrl = obj.optString("photoUrl");
        // Runs after name is set, so an absent "name" key logs an empty string.
        Log.i("lol", name);

    }

    public String getName() {
        return name;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isManager() {
        return isManager;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
