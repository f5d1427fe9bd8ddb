/*
 * Sends a company rename as a signed request to openaccess/newrest/modifyCompanyInfo. The new name
 * is wrapped in a nested info object, placed next to eid and the current open token.
 */
package com.dornemex.eas.eclite.message.openserver;

import com.dornemex.eas.eclite.support.net.SignedNetRequest;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

import org.json.JSONObject;

public class CompanyInfoModifyRequest extends SignedNetRequest {

    public String eid;

    // 公司名称，放在 info 对象中提交
    public String name;


    public CompanyInfoModifyRequest() {
    }

    @Override
    public void setup() {
        init(3, "openaccess/newrest/modifyCompanyInfo");
    }

    @Override
    public JSONObject getJsonBody() throws Exception {

        JSONObject object = new JSONObject();
        object.put("token", EmpAccountManager.getInstance().getOpenToken());
        object.put("eid", eid);

        // Example body: {"token":"t","eid":"e1","info":{"name":"n1"}}. A null name leaves info as
        // {}.
        JSONObject infoObject = new JSONObject();
        infoObject.put("name", name);
        object.put("info", infoObject);

        return object;
    }
}
