/*
 * Edits the remark for an external contact. Name, company name and job title are nested under
 * remark, beside the contact id and the open token read when the body is built.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class RemarkEditRequest extends SignedNetRequest {

    public String extContactId;

    public String name;
    public String companyName;
    public String jobTitle;

    @Override
    public void setup() {
        init(3, "openaccess/extcontact/remarkedit");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {
        JSONObject json = new JSONObject();
        // Null remark fields drop their keys, so an unset field is absent from remark rather than
        // sent as null.
        JSONObject remark = new JSONObject();
        remark.put("name", name);
        remark.put("companyName", companyName);
        remark.put("jobTitle", jobTitle);

        json.put("token", EmpAccountManager.getInstance().getOpenToken());
        json.put("extcontactid", extContactId);

        json.put("remark", remark);

        return json;
    }

}
