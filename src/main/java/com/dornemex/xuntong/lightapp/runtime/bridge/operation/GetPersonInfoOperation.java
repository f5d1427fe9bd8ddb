/*
 * Returns the signed-in user's profile as one JSON object in a single synchronous reply. The
 * values come from Me.get() and AccountHelper. Most keys are added only when non-empty, so the
 * page must treat them as optional. The four erp keys appear only when erpId passes its check.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.melvenix.android.data.prefs.AccountHelper;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

import org.json.JSONObject;

public class GetPersonInfoOperation extends BaseOperation {

    public GetPersonInfoOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        response.setSuccess(true);
        response.setPending(true);
        JSONObject jsonObject = new JSONObject();
        // email is always put, but org.json drops the key when the value is null. jobNo uses
        // putOpt, which skips a null value.
        jsonObject.put("email", Me.get().email);
        jsonObject.putOpt("jobNo", Me.get().jobNo);
        // These length() checks need the Me fields to be non-null. An empty string leaves the key
        // out.
        if (Me.get().open_eid.length() > 0) {
            jsonObject.put("eid", Me.get().open_eid);
        }
        if (Me.get().open_bizId.length() > 0) {
            jsonObject.put("bizId", Me.get().open_bizId);
        }
        if (Me.get().name.length() > 0) {
            jsonObject.put("name", Me.get().name);
        }
        if (Me.get().open_photoUrl.length() > 0) {
            jsonObject.put("photoUrl", Me.get().open_photoUrl);
        }
        if (Me.get().open_gender.length() > 0) {
            jsonObject.put("gender", Me.get().open_gender);
        }
        if (Me.get().oId.length() > 0) {
            jsonObject.put("openId", Me.get().oId);
        }
        if (!TextUtils.isEmpty(AccountHelper.getNetworkId())) {
            jsonObject.put("wbnetworkid", AccountHelper.getNetworkId());
        }
        if (!TextUtils.isEmpty(AccountHelper.getWbUserId())) {
            jsonObject.put("wbuserid", AccountHelper.getWbUserId());
        }
        if (!TextUtils.isEmpty(Me.get().getCurrentCompanyName())) {
            jsonObject.put("companyName", Me.get().getCurrentCompanyName());
        }

        String erpId = Me.get().erpId;
        // An empty erpId, or the value "100", leaves out erpId, erpName, erpRoleId and erpRoleName
        // together, even when the other three are set.
        if (!TextUtils.isEmpty(erpId) && !"100".equals(erpId)) {
            jsonObject.put("erpId", erpId);
            if (!TextUtils.isEmpty(Me.get().erpName)) {
                jsonObject.put("erpName", Me.get().erpName);
            }
            if (!TextUtils.isEmpty(Me.get().erpRoleId)) {
                jsonObject.put("erpRoleId", Me.get().erpRoleId);
            }
            if (!TextUtils.isEmpty(Me.get().erpRoleName)) {
                jsonObject.put("erpRoleName", Me.get().erpRoleName);
            }
        }
        // Success was set at the start, before any field was read. The finished object is passed
        // to resolve as the reply.
        response.resolve(jsonObject);
    }

}
