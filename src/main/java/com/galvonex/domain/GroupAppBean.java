/*
 * Holds one app entry of a group as a plain mutable bean that callers fill through the setters and
 * read through the getters. toJSONObject turns it into a JSONObject carrying every field except
 * weight and isNew. Identity rests on groupAppFID alone, so equals and hashCode let collections
 * merge entries that share an id, whatever their other fields hold.
 */
package com.galvonex.domain;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupAppBean {
    /**
     * Not used by equals, hashCode or toJSONObject, so two beans that differ only in weight still
     * compare equal.
     */
    private int weight;//权值 默认为0

    private String appName;
    private int appType;
    private String appUrl;
    private String iconUrl;
    private int groupType;//1:iOS; 2:android; 3:pc; 4:简信；5:公共云；6:服务云
    private int groupRange;//1: 本企业群组；2本企业校名通
    private int isEnableDel;// 是否可删除
    private String groupAppFID;
    private String updateTimeStamp;/*轻应用的变更时间，控件红点使用*/
    private String redTimeStamp;/*记录点击红点的时间，用于与轻应用的变更时间比较*/
    private int isNew = 0;//是否打开过
    private int isGlobal;

    public GroupAppBean() {

    }

    /**
     * Only the stored value 1 reads as true. The unset default 0, and any other number such as 2
     * or -1, read as false.
     */
    public boolean getIsEnableDel() {
        return isEnableDel == 1 ? true : false;
    }

    public void setIsEnableDel(int isEnableDel) {
        this.isEnableDel = isEnableDel;
    }

    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    public int getGroupRange() {
        return groupRange;
    }

    public void setGroupRange(int groupRange) {
        this.groupRange = groupRange;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public int getAppType() {
        return appType;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String name) {
        this.appName = name;
    }

    public void setAppType(int type) {
        this.appType = type;
    }


    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGroupAppFID() {
        return groupAppFID;
    }

    public void setGroupAppFID(String groupAppFID) {
        this.groupAppFID = groupAppFID;
    }

    public int getIsNew() {
        return isNew;
    }

    public void setIsNew(int isNew) {
        this.isNew = isNew;
    }

    public int getIsGlobal() {
        return isGlobal;
    }

    public void setIsGlobal(int isGlobal) {
        this.isGlobal = isGlobal;
    }

    public String getUpdateTimeStamp() {
        return updateTimeStamp;
    }

    public void setUpdateTimeStamp(String updateTimeStamp) {
        this.updateTimeStamp = updateTimeStamp;
    }

    public String getRedTimeStamp() {
        return redTimeStamp;
    }

    public void setRedTimeStamp(String redTimeStamp) {
        this.redTimeStamp = redTimeStamp;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * Equality rests only on groupAppFID, and two null ids compare as equal. hashCode is derived
     * from groupAppFID as well, so hash-based collections treat equal beans as one.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof GroupAppBean) {
            if (TextUtils.equals(((GroupAppBean) obj).getGroupAppFID(), groupAppFID)) {
                return true;
            }
            return false;
        }
        // Reached for null or any non-GroupAppBean argument. Object.equals compares references,
        // and such an argument can never be this bean, so the result is false.
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, which fits equals treating two null ids as equal. A non-null id
        // uses String.hashCode, so equal ids give equal hashes.
        return groupAppFID == null ? 0 : groupAppFID.hashCode();
    }

    public JSONObject toJSONObject() {
        JSONObject jsObj = new JSONObject();
        // Each key matches its field name. isEnableDel is written as its raw int, not the boolean
        // from getIsEnableDel.
        try {
            jsObj.put("appName", appName);
            jsObj.put("appType", appType);
            jsObj.put("appUrl", appUrl);
            jsObj.put("iconUrl", iconUrl);
            jsObj.put("groupType", groupType);
            jsObj.put("groupRange", groupRange);
            jsObj.put("isEnableDel", isEnableDel);
            jsObj.put("groupAppFID", groupAppFID);
            jsObj.put("isGlobal", isGlobal);
            jsObj.put("updateTimeStamp", updateTimeStamp);
            jsObj.put("redTimeStamp", redTimeStamp);
        } catch (JSONException e) {
            // The exception is only printed, and the object is still returned with whatever keys
            // were put before the failure.
            e.printStackTrace();
        }
        return jsObj;
    }
}
