package com.galvonex.domain;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A customer contact of a CRM light app, as the contact list shows it and opens it.
 */
public class ContactItem implements Serializable {

    public String id;
    public String appId;
    public String companyName;
    public String responsiblePersonName;
    public String urlParam;
    public int status;

    public ContactItem() {
    }

    /**
     * One entry of the customer list the server sends; the appId is set by the caller.
     */
    public ContactItem(JSONObject json) {
        id = json.optString("id");
        companyName = json.optString("companyName");
        responsiblePersonName = json.optString("responsiblePersonName");
        urlParam = json.optString("urlParam");
        status = json.optInt("status");
    }
}
