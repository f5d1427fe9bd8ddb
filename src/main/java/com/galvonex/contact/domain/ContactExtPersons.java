/*
 * Holds one contact as public fields, filled either by Gson or by ContactExtPersonsDeserializer,
 * and flattens them into ContentValues for a database row. Several fields are written under other
 * column names, and two are written only on request. updateTime and count are kept on the object
 * but never written to the row.
 */
package com.galvonex.contact.domain;

import android.content.ContentValues;

import com.google.gson.Gson;
import com.melvenix.android.data.BasePerson;
import com.galvonex.request.IProguardKeeper;

public class ContactExtPersons extends BasePerson implements IProguardKeeper {
    public String eid;
    public String oid;
    public String name;
    public String contactNamePY;
    public String jobTitle;
    public int gender;
    public String remark;
    public String contactName;
    public String company;
    public int extStatus;
    public int count;

    /**
     * Stored in the "manager" column; 0 unless set.
     */
    public int isAdmin = 0;
    public String activeTime;
    public String wbUserId;//人员的userId
    public String id;
    public String department;//所在部门
    public String defaultPhone;//默认手机号码
    public String fullPinyin;//全拼
    public String updateTime;//更新时间
    public int ctFlag = 0;//0 本地扫描 1 服务器接口
    public String sortLetter;//排序
    public String photoUrl;
    public String remark_name;
    public String remark_companyname;
    public String sortLetterSort;
    /**
     * Defaults to an empty string, so the row gets "" rather than null when the value is never
     * set.
     */
    public String contactUserStatus="";

    public int status;

    /**
     * Maps fields to columns, renaming some: id becomes personId, isAdmin becomes manager and
     * fullPinyin becomes pinyin. The two remark columns are added only when isNavAddressList is
     * true, so without it an update leaves those columns out of the values.
     */
    public ContentValues toCotentValues(boolean isNavAddressList) {

        ContentValues values = new ContentValues();
        values.put("personId", this.id);
        values.put("wbUserId", this.wbUserId);
        values.put("name", this.name);
        values.put("department", this.department);
        values.put("photoUrl", this.photoUrl);
        values.put("status", this.status);
        values.put("defaultPhone", this.defaultPhone);
        // trim passes null through unchanged, so a missing pinyin is stored as null instead of
        // throwing.
        values.put("pinyin", trim(this.fullPinyin));
        values.put("manager", this.isAdmin);
        values.put("activeTime", this.activeTime);
        values.put("eid", this.eid);
        values.put("oid", this.oid);
        values.put("jobTitle", this.jobTitle);
        values.put("gender", this.gender);
        values.put("remark", this.remark);
        values.put("company", this.company);
        values.put("extStatus", this.extStatus);
        values.put("contactName",this.contactName);
        if(isNavAddressList){

            values.put("remark_name",this.remark_name);
            values.put("remark_companyname",this.remark_companyname);
        }
        values.put("ctFlag", this.ctFlag);
        values.put("sortLetter", this.sortLetter);
        values.put("contactNamePY", this.contactNamePY);
        values.put("contactUserStatus", this.contactUserStatus);
        values.put("sortLetterSort", this.sortLetterSort);
        return values;
    }

    private String trim(String s) {
        if (s == null)
            return null;
        return s.trim();
    }

    /**
     * A plain Gson maps JSON keys straight onto the public fields of the same names. The derived
     * id, ctFlag and sort letters are computed only when ContactExtPersonsDeserializer does the
     * parsing.
     */
    public static ContactExtPersons fromJson(String json) {
        return new Gson().fromJson(json, ContactExtPersons.class);
    }
}
