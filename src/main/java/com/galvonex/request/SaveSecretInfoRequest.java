/*
 * Builds a JSON-body request to the saveSecretInfo endpoint from eight string fields that the
 * caller fills through setters before sending. getHeaders adds a fixed appkey and a signature from
 * EnvConfig to the headers the parent supplies. getPureJSON writes the fields into the body. parse
 * discards the response, so a successful callback receives null.
 */
package com.galvonex.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.config.EnvConfig;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveSecretInfoRequest extends PureJSONRequest<Void> {
    private String eid;
    private String orgId;
    private String orgName;
    private String adminUserId;
    private String hidetype;
    private String hidePerson;
    private String visitype;
    private String visiPerson;

    public SaveSecretInfoRequest(Response.ResponseCallback<Void> callback) {
        super(UrlUtils.buildUrl("openaccess/newrest/saveSecretInfo"), callback);
    }

    @Override
    public Map<String, String> getHeaders() {
        // Headers are added to the parent's map rather than a new one, so whatever the base
        // request already sets is kept alongside appkey and signature.
        Map<String, String> map = super.getHeaders();
        map.put("appkey", "eHVudG9uZw");
        map.put("signature", EnvConfig.headerSignature());
        return map;
    }

    @Override protected Void parse(String response) throws ParseException {
        // The response body is ignored; success shows only as the callback firing with null.
        return null;
    }

    @Override public String getPureJSON() throws JSONException {
        // Fields never set stay null, and org.json's put with a null value removes the key, so an
        // unset field is left out of the body rather than sent as null.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eid", eid);
        jsonObject.put("orgId", orgId);
        jsonObject.put("orgName", orgName);
        jsonObject.put("adminUserId", adminUserId);
        jsonObject.put("hidetype", hidetype);
        jsonObject.put("hidePerson", hidePerson);
        jsonObject.put("visitype", visitype);
        jsonObject.put("visiPerson", visiPerson);

        return jsonObject.toString();
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setAdminUserId(String adminUserId) {
        this.adminUserId = adminUserId;
    }

    public void setHidetype(String hidetype) {
        this.hidetype = hidetype;
    }

    public void setHidePerson(String hidePerson) {
        this.hidePerson = hidePerson;
    }

    public void setVisitype(String visitype) {
        this.visitype = visitype;
    }

    public void setVisiPerson(String visiPerson) {
        this.visiPerson = visiPerson;
    }
}
