/*
 * A plain holder for one user's fields, each with its own getter and setter, plus a map of extra
 * string pairs. Nothing is checked or derived, so every field reads null, and state reads 0, until
 * it is set.
 */
package com.galvonex.module.sdk.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user as the modules are told of it, with a state code and extra key-value data.
 */
public class UserWrapper {

    /**
     * Created once and never replaced. getExtInfo returns this same map, so a caller that changes
     * it changes the wrapper. putExtInfo overwrites an existing key and, as a HashMap, accepts
     * null keys and values.
     */
    private final Map<String, String> extInfo = new HashMap<>();

    private String email;
    private String name;
    private String oid;
    private String openId;
    private String photoUrl;
    /**
     * No codes are defined here; when never set it reads 0.
     */
    private int state;
    private String userName;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void putExtInfo(String key, String value) {
        extInfo.put(key, value);
    }

    public Map<String, String> getExtInfo() {
        return extInfo;
    }
}
