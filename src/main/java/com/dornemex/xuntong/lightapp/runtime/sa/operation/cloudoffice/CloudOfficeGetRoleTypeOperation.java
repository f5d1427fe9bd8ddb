/*
 * Answers the page at once with a JSON object whose role field holds EmpConfig's account type. If
 * putting the value throws, the exception is printed and the reply still reports success with
 * whatever the object holds.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice;

import com.dornemex.emp.storage.prefs.EmpConfig;
import com.dornemex.xuntong.lightapp.runtime.sa.common.BridgeDispatcher;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.galvonex.android.service.base.IProguard;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudOfficeGetRoleTypeOperation extends BaseOperation2 {
    @Override
    protected void handleData(IProguard iProguard) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("role", EmpConfig.getInstance().getAccountType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BridgeDispatcher.getInstance().sendResult(mWebView, bridgeName, callbackId, buildResultJson(true, "", "1",
                jsonObject));
    }
}
