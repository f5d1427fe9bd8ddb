/*
 * Holds one contact reference: the enterprise id, person id and status code, all kept as strings.
 */
package com.galvonex.model;

import org.json.JSONObject;

/**
 * 联系人信息（企业号，人员ID，状态码）
 */
public class PersonRef {

    public PersonRef() {
    }

    /**
     * Requires a non-null object, because optString is called on it directly; the no-argument
     * constructor is for filling the fields by hand.
     */
    public PersonRef(JSONObject jsonObject) {
        eid = jsonObject.optString("eid");
        personId = jsonObject.optString("personId");
        status = jsonObject.optString("status");
    }

    //企业号
    public String eid;

    //人员ID
    public String personId;

    //人员状态码
    public String status;


}
