/*
 * Maps a synced person, parsed from JSON by Gson, onto a ContentValues row whose column names
 * partly differ from the field names. Fields such as count and updateTime are never written.
 */
package com.melvenix.android.domain;

import android.content.ContentValues;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.melvenix.android.data.BasePerson;
import com.galvonex.request.IProguardKeeper;

public class SynPerson extends BasePerson implements IProguardKeeper {

    public String id;
    public String name;
    public String department;
    public String photoUrl;
    public int gender;
    public String oid;
    public int status;
    public int extStatus;
    public String fullPinyin;
    public int count;
    public String defaultPhone;
    public String sortLetter;
    public String sortLetterSort;
    /**
     * Written to the "manager" column; it stays 0 when the JSON has no isAdmin key.
     */
    public int isAdmin = 0;
    public String updateTime;
    public String remark_name;
    public String remark_companyname;
    public String eid;
    public String activeTime;
    public String jobTitle;
    public String remark;
    public String company;
    public String wbUserId;
    public String orgFlagId;
    public String orgFlagName;

    /**
     * Column names differ from the fields in places: id goes to personId, extStatus to extstatus,
     * fullPinyin to pinyin and isAdmin to manager. Keys left out of the map leave their columns
     * unchanged when the values drive an update.
     */
    public ContentValues toCotentValues(boolean needUpdateRemarkName) {
        ContentValues values = new ContentValues();
        values.put("personId", this.id);
        values.put("wbUserId", this.wbUserId);
        values.put("name", this.name);

        values.put("department", this.department);
        values.put("photoUrl", this.photoUrl);
        values.put("status", this.status);
        values.put("extstatus", this.extStatus);
        values.put("defaultPhone", this.defaultPhone);
        values.put("pinyin", this.trim(fullPinyin));
        values.put("manager", this.isAdmin);
        values.put("activeTime", activeTime);
        values.put("eid", eid);
        values.put("oid", this.oid);
        values.put("jobTitle", this.jobTitle);
        values.put("gender", this.gender);
        values.put("remark", this.remark);
        values.put("company", this.company);

        // Remark fields are written only on request, so an update without the flag keeps the
        // remark name and company the row already holds.
        if (needUpdateRemarkName) {
            values.put("remark_name", this.remark_name);
            values.put("remark_companyname", this.remark_companyname);
        }

        values.put("sortLetter", this.sortLetter);
        values.put("sortLetterSort", this.sortLetterSort);

        // Empty org flag values are skipped rather than written, so they cannot overwrite stored
        // values with blanks.
        if(!TextUtils.isEmpty(orgFlagId)){
            values.put("orgFlagId",orgFlagId);
        }
        if(!TextUtils.isEmpty(orgFlagName)){
            values.put("orgFlagName",orgFlagName);
        }
        return values;
    }

    private String trim(String s) {
        if (s == null) {
            return null;
        }
        return s.trim();
    }

    /**
     * Gson fills the public fields by matching JSON keys to field names exactly, so a key such as
     * "remark_name" must match the field name; malformed JSON throws JsonSyntaxException.
     */
    public static SynPerson fromJson(String json) {
        Gson gson = new Gson();
        SynPerson sp = gson.fromJson(json, SynPerson.class);
        return sp;
    }
}
