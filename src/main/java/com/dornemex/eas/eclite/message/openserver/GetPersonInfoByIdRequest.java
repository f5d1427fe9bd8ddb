/*
 * Requests person information for the ids string the caller sets. The string is sent as one value,
 * together with the open token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class GetPersonInfoByIdRequest extends SignedNetRequest {
  public String ids;

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject json = new JSONObject();
    json.put("ids", ids);
    json.put("token", EmpAccountManager.getInstance().getOpenToken());

    return json;
  }

  @Override
  public void setup() {
    init(3, "openaccess/contacts/getPersonInfoById");
  }
}
