/*
 * Signed request deleting an external contact by id, sending the account's open token with it.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.support.net.SignedNetRequest;

import org.json.JSONObject;

public class DeleteExtContact extends SignedNetRequest {
    
    public String extContactId = null;

    public DeleteExtContact() {
        super();
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject jsonP = new JSONObject();
        // The token comes from EmpAccountManager at build time, not from a field, unlike
        // DeletePersonByManage, whose caller supplies its token.
        String accessToken = EmpAccountManager.getInstance().getOpenToken();
        jsonP.put("token", accessToken);
        jsonP.put("extcontactid", extContactId);
        return jsonP;
    }

    public void setup() {
        // No setMode call here, unlike most sibling requests.
        init(3, "openaccess/extcontact/delextcontact");
    }

}
