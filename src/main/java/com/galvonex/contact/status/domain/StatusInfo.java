/*
 * Parses one work-status entry from server JSON and keeps the raw JSON text beside the parsed
 * fields; StatusSyncManager writes that text to the database. Both parsing constructors read the
 * same keys and replace an emoji of the literal text "null" with "". When
 * LanguageManager.isChinese() is false, they also put status_en in place of status, unless
 * status_en is empty or "null". equals compares by type and status, not by personId.
 */
package com.galvonex.contact.status.domain;

import android.text.TextUtils;

import com.galvonex.language.LanguageManager;

import java.io.Serializable;

import org.json.JSONObject;

public class StatusInfo implements Serializable {
    public static final String SYSTEM = "system";
    public static final String CUSTOMER = "custom";
    public static final String THIRD = "third";
    private String eid;
    private String personId;
    private String status;
    private String emoji;
    private String type;
    private String fromType;
    /**
     * 英文状态
     **/
    private String status_en;

    /**
     * Raw JSON text rather than a parsed object; this string is what gets stored in the
     * workStatusJson column.
     */
    private String jsonObject;

    public StatusInfo() {
    }

    /**
     * A null argument leaves every field null. optString gives "" for a missing key, so parsed
     * fields are never null. The stored text is the object's toString() output.
     */
    public StatusInfo(JSONObject jsonObject) {
        if (jsonObject == null) return;

        this.eid = jsonObject.optString("eid");
        this.personId = jsonObject.optString("personId");
        this.status = jsonObject.optString("status");
        this.emoji = jsonObject.optString("emoji");
        this.type = jsonObject.optString("type");
        this.status_en = jsonObject.optString("status_en");
        this.jsonObject = jsonObject.toString();
        //后台会返回"null"字符串
        if (!TextUtils.isEmpty(emoji) && TextUtils.equals(emoji, "null")) {
            this.emoji = "";
        }

        // Returns early, so status keeps the server's main text; status_en is still kept
        // separately.
        if (LanguageManager.isChinese()) {
            return;
        }

        // Example on a non-Chinese locale: status "A", status_en "B" ends with status "B";
        // status_en "" or "null" leaves status "A".
        if (!TextUtils.isEmpty(status_en) && !status_en.equals("null")) {
            this.status = this.status_en;
        }
    }

    /**
     * Same parsing as the JSONObject constructor, but stores the given text exactly as it was
     * passed. Any parse exception is caught, so malformed text leaves every field null.
     */
    public StatusInfo(String jsonObject) {
        JSONObject obj;

        try {
            obj = new JSONObject(jsonObject);

            this.eid = obj.optString("eid");
            this.personId = obj.optString("personId");
            this.status = obj.optString("status");
            this.emoji = obj.optString("emoji");
            this.type = obj.optString("type");
            this.status_en = obj.optString("status_en");
            this.jsonObject = jsonObject;

            //后台会返回"null"字符串
            if (!TextUtils.isEmpty(emoji) && TextUtils.equals(emoji, "null")) {
                this.emoji = "";
            }

            if (LanguageManager.isChinese()) {
                return;
            }

            if (!TextUtils.isEmpty(status_en) && !status_en.equals("null")) {
                this.status = this.status_en;
            }
        } catch (Exception e) {
        }
    }

    /**
     * If either type is empty, falls back to identity. With the same non-empty type, the two are
     * equal when either status is empty, and otherwise when the statuses match. Different types
     * also fall back to identity. Example: ("custom","") equals ("custom","Away"), but
     * ("custom","Busy") does not equal ("custom","Away").
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof StatusInfo) {
            StatusInfo tmpStatus = (StatusInfo) o;
            if (TextUtils.isEmpty(type) || TextUtils.isEmpty(tmpStatus.type)) {
                return super.equals(o);
            }
            if (type.equals(tmpStatus.type)) {
                if (TextUtils.isEmpty(status) || TextUtils.isEmpty(tmpStatus.status)) {
                    return true;
                }
                return status.equals(tmpStatus.status);
            }
        }
        return super.equals(o);
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEmoji() {
        return emoji;
    }

    public void setEmoji(String emoji) {
        this.emoji = emoji;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public String getJsonObject() {
        return this.jsonObject;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getStatus_en() {
        return status_en;
    }

    public void setStatus_en(String status_en) {
        this.status_en = status_en;
    }

}
