/*
 * Describes one company role tag. It is filled either field by field through setters or in one
 * step from a JSON object by the second constructor. Apart from that constructor it holds no
 * logic: getters return stored values and setters store them unchecked. personCount is kept as a
 * string, not a number.
 */
package com.galvonex.domain;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Description：角色标签实体类
 */
public class CompanyRoleTagInfo implements Serializable {
    private String appid;
    private String createpersonid;
    private String createtime;
    private String eid;
    private String id;
    private int iscommon;
    private String lastupdatetime;
    private String rolename;
    private int type;
    private String personCount;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getCreatepersonid() {
        return createpersonid;
    }

    public void setCreatepersonid(String createpersonid) {
        this.createpersonid = createpersonid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIscommon() {
        return iscommon;
    }

    public void setIscommon(int iscommon) {
        this.iscommon = iscommon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getLastupdatetime() {
        return lastupdatetime;
    }

    public void setLastupdatetime(String lastupdatetime) {
        this.lastupdatetime = lastupdatetime;
    }

    public String getRolename() {
        return rolename;
    }

    public void setRolename(String rolename) {
        this.rolename = rolename;
    }

    public String getPersonCount() {
        return personCount;
    }

    public void setPersonCount(String personCount) {
        this.personCount = personCount;
    }

    /**
     * Leaves every string null and both ints zero, for callers that fill the object through
     * setters.
     */
    public CompanyRoleTagInfo() {

    }

    /**
     * Copies ten keys of the given object into the fields. A null argument returns at once and
     * leaves the object as the no-argument constructor would. Missing string keys become empty
     * strings rather than null, and a missing iscommon or type becomes 0. So a zero can mean
     * either that the key was absent or that it was sent as zero.
     */
    public CompanyRoleTagInfo(JSONObject jsobj) {
        if (jsobj == null)
            return;
        appid = jsobj.optString("appid");
        createpersonid = jsobj.optString("createpersonid");
        createtime = jsobj.optString("createtime");
        eid = jsobj.optString("eid");
        id = jsobj.optString("id");
        iscommon = jsobj.optInt("iscommon");
        lastupdatetime = jsobj.optString("lastupdatetime");
        rolename = jsobj.optString("rolename");
        type = jsobj.optInt("type");
        personCount = jsobj.optString("personCount");
    }
}
