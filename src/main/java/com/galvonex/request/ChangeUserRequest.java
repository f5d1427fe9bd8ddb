/*
 * Sends a customer contact's updated details as one JSON body and ignores the reply. Each setter
 * fills one field, and they may be called in any order before sending. getPureJSON copies all
 * eight fields into an object under their own names, and parse returns null, so a successful call
 * carries no data.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改客户联系人
 */
public class ChangeUserRequest extends PureJSONRequest<Void> {

    private String customerPersonId;
    private String customerUserOid;
    private JSONArray customRemark;
    private String customerId;
    private String customerUserid;
    private JSONObject phones;
    private String crmType;
    private String crmCompany;

    public ChangeUserRequest(Response.ResponseCallback<Void> listener) {
        super(UrlUtils.getServerUrl("openaccess/extcontact/moveCustom"), listener);
    }

    public void setCrmCompany(String crmCompany) {
        this.crmCompany = crmCompany;
    }

    public void setCrmType(String crmType) {
        this.crmType = crmType;
    }

    public void setCustomRemark(JSONArray customRemark) {
        this.customRemark = customRemark;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerPersonId(String customerPersonId) {
        this.customerPersonId = customerPersonId;
    }

    public void setCustomerUserOid(String customerUserOid) {
        this.customerUserOid = customerUserOid;
    }

    public void setCustomerUserid(String customerUserid) {
        this.customerUserid = customerUserid;
    }

    public void setPhones(JSONObject phones) {
        this.phones = phones;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // With org.json, putting a null value removes the key, so any field whose setter was never
        // called is left out of the body rather than sent as null.
        JSONObject json = new JSONObject();
        json.put("crmCompany", crmCompany);
        json.put("crmType", crmType);
        // customRemark and phones are nested as a real JSON array and a real JSON object, not as
        // strings holding JSON text.
        json.put("customRemark", customRemark);
        json.put("customerId", customerId);
        json.put("customerPersonId", customerPersonId);
        json.put("customerUserOid", customerUserOid);
        json.put("customerUserid", customerUserid);
        json.put("phones", phones);
        return json.toString();
    }

    @Override
    protected Void parse(String data) throws ParseException {
        // The reply body is not read at all.
        return null;
    }
}
