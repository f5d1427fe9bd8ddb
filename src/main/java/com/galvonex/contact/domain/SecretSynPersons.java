/*
 * Holds one person record as public fields, filled by Gson from JSON, and converts it into
 * ContentValues for a database row in the same column layout that ContactExtPersons uses. Only the
 * fields listed in the conversion are written.
 */
package com.galvonex.contact.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.BasePerson;
import com.galvonex.request.IProguardKeeper;

public class SecretSynPersons extends BasePerson implements IProguardKeeper {
    public String orgName;
    public String pinyin;

    public String oid;
    public String personId;
    public String jobTitle;
    public String name;
    public String defaultPhone;
    public String photoUrl;
    public int status;
    public String updateTime;
    public String sortLetter;
    public String sortLetterSort;

    /**
     * orgName is stored under the "department" column and personId under "personId".
     * isNavAddressList does not change the output; the same twelve columns are written either way.
     */
    public ContentValues toCotentValues(boolean isNavAddressList) {

        ContentValues values = new ContentValues();
        values.put("jobTitle", this.jobTitle);
        values.put("name", this.name);
        values.put("oid", this.oid);
        values.put("department", this.orgName);
        values.put("personId", this.personId);
        values.put("defaultPhone", this.defaultPhone);
        values.put("photoUrl", this.photoUrl);
        values.put("status", this.status);
        values.put("updateTime", this.updateTime);
        values.put("pinyin", this.pinyin);
        values.put("sortLetter", this.sortLetter);
        values.put("sortLetterSort", this.sortLetterSort);
        return values;
    }

    private String trim(String s) {
        if (s == null)
            return null;
        return s.trim();
    }

    /**
     * Uses a plain Gson, so JSON keys map straight onto the public fields of the same names. No
     * sort letters or pinyin are derived on this path, so those come only from the JSON.
     */
    public static SecretSynPersons fromJson(String json) {
        return new Gson().fromJson(json, SecretSynPersons.class);
    }

}
