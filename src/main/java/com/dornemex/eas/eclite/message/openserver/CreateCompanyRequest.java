/*
 * Builds a company-creation body. Account, name and company name sit at the top level, the
 * descriptive fields are nested under info, and the person list and join source follow; every
 * value is set by the caller before the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreateCompanyRequest extends SignedNetRequest {

  public String account;
  public String name;
  public String companyName;

  public String industry;
  public String scale;
  public String type;
  public String area;
  public boolean freeService;
  public JSONArray persons;

  public String joinSourceType;
  public String joinSource;

  @Override
  public void setup() {
    init(3, "openaccess/newrest/createcompanyForV9");
  }

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject json = new JSONObject();
    json.put("account", account);
    json.put("name", name);
    json.put("companyname", companyName);

    // industry, scale, type, freeService and area go into this nested info object rather than the
    // top level of the body.
    JSONObject info = new JSONObject();
    info.put("industry", industry);
    info.put("scale", scale);
    info.put("type", type);
    info.put("freeService", freeService);
    info.put("area", area);

    json.put("info", info);
    json.put("persons", persons);
    
    json.put("joinSourceType", joinSourceType);
    json.put("joinSource", joinSource);

    return json;
  }

}
