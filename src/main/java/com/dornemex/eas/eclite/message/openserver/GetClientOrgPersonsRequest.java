/*
 * Builds a request for the persons of one organisation, sending the current user's eid, the open
 * token and the caller's orgId.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class GetClientOrgPersonsRequest extends SignedNetRequest {
  public String orgId;

  @Override
  public JSONObject getJsonBody() throws Exception {
    JSONObject json = new JSONObject();
    json.put("eid", Me.get().open_eid);
    json.put("token", EmpAccountManager.getInstance().getOpenToken());
    json.put("orgId", orgId);
    // begin and count are fixed at 0 and cannot be set by callers.
    json.put("begin", 0);
    json.put("count", 0);
    return json;
  }

  @Override
  public void setup() {
    init(3, "openaccess/contacts/getClientOrgCasvirPersons");
  }

}
