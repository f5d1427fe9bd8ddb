/*
 * Holds one role record, filled either through its setters or from a JSON object whose keys match
 * the field names. Equality and hashing rest on the id string when it is non-empty. Two records
 * parsed separately with the same id therefore count as one entry in sets and maps, while records
 * without an id match only themselves.
 */
package com.galvonex.contact.domain;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 标签信息
 */
public class RoleInfo implements Serializable {
    private String eid;
    private String createTime;
    private String rolename;
    private String appId;
    /**
     * The int flags stay 0 when the JSON lacks the key or the object was built empty.
     */
    private int isCommon;
    private int isgroup;
    private String id;
    private String createPersonId;
    private int type;
    private String customField;
    private String parentId;
    private String lastUpdateTime;
    /**
     * This is kept as text because it is read with optString, which turns a numeric JSON value
     * into its string form.
     */
    private String personCount;
    private String belongRoleType;

    public String getBelongRoleType() {
        return belongRoleType;
    }

    public void setBelongRoleType(String belongRoleType) {
        this.belongRoleType = belongRoleType;
    }

    public RoleInfo() {
    }

    /**
     * Missing keys give "" for strings and 0 for ints through optString and optInt. A null json
     * leaves the strings null and the ints 0. belongRoleType is not read here, so it is set only
     * through its setter.
     */
    public RoleInfo(JSONObject json) {
        if (json != null) {
            eid = json.optString("eid");
            createTime = json.optString("createTime");
            rolename = json.optString("rolename");
            appId = json.optString("appId");
            isCommon = json.optInt("isCommon");
            isgroup = json.optInt("isgroup");
            id = json.optString("id");
            createPersonId = json.optString("createPersonId");
            type = json.optInt("type");
            customField = json.optString("customField");
            parentId = json.optString("parentId");
            lastUpdateTime = json.optString("lastUpdateTime");
            personCount = json.optString("personCount");
        }

    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RoleInfo) {
            RoleInfo info = (RoleInfo) obj;
            // Ids are compared only when both are non-empty, so records with ids "12" and "12" are
            // equal even if their names differ. If either id is null or "", control falls through
            // to identity comparison.
            if (info != null && !TextUtils.isEmpty(info.id) && !TextUtils.isEmpty(id)) {
                return info.id.equals(id);
            }
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // This mirrors equals: equal non-empty ids give the same hash, and an empty id uses the
        // identity hash that matches the identity fallback.
        if (!TextUtils.isEmpty(id)) {
            return id.hashCode();
        }
        return super.hashCode();
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public int getIsCommon() {
        return isCommon;
    }

    public void setIsCommon(int isCommon) {
        this.isCommon = isCommon;
    }

    public int getIsgroup() {
        return isgroup;
    }

    public void setIsgroup(int isgroup) {
        this.isgroup = isgroup;
    }

    public String getId() {
        return id;
    }

    /**
     * Since hashCode depends on id, changing it while the object is a HashSet member or a HashMap
     * key leaves it filed under its old hash.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getCreatePersonId() {
        return createPersonId;
    }

    public void setCreatePersonId(String createPersonId) {
        this.createPersonId = createPersonId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCustomField() {
        return customField;
    }

    public void setCustomField(String customField) {
        this.customField = customField;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPersonCount() {
        return personCount;
    }

    /**
     * The count stays a string here, so callers must parse it before doing arithmetic.
     */
    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }


}
