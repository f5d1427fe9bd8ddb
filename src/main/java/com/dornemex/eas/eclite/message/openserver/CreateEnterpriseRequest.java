package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Creates a company for the account. area is a JSON object string of code and name; persons the
 * first members, each a phone and a name. Fields left null are not sent.
 */
public class CreateEnterpriseRequest extends SignedNetRequest {

    public String account;
    public String companyName;
    public String industry;
    public String scale;
    public String type;
    public boolean freeService;
    public String fromWhere;
    public String area;
    public JSONArray persons;

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        json.put("account", account);
        json.put("name", companyName);
        json.put("industry", industry);
        json.put("scale", scale);
        json.put("type", type);
        json.put("freeService", freeService);
        json.put("fromWhere", fromWhere);
        json.put("area", area);
        json.put("persons", persons);
        return json;
    }

    @Override
    public void setup() {
        init(3, "openaccess/newrest/createEnterprise");
    }
}
