/*
 * Opens a business-unit picker for a JS bridge call and answers the call when the picker returns.
 * dispose turns the caller's "selectBusinessUnits" entries into preselected OrgInfo objects and an
 * id list, packs them with the "isMulti" flag into a Bundle, and starts DepartmentSelectActivity
 * under REQUEST_SELECT_BUSINESS_UNITS. onActivityResult passes only that request code to
 * handleDeptResult. handleDeptResult converts the returned department list into an "orgs" JSON
 * array and resolves mResp, or fails it with the cancel text. The response is marked pending in
 * dispose, so the answer is sent only from the result path.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectBusinessUnitsOperation extends BaseOperation implements ActivityResultListener {

    public SelectBusinessUnitsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject jParams = req.getParams();
        resp.setPending(true);//异步，等待回调
        if (jParams == null) {//参数有问题按照失败处理
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getResString(R.string.js_bridge_2));
            return;
        }

        //获取已选业务单元
        JSONArray selectBusinessUnits = null;
        // getJSONArray throws when the key is missing or is not an array; the exception is only
        // logged, selectBusinessUnits stays null and nothing is preselected.
        try {
            selectBusinessUnits = jParams.getJSONArray("selectBusinessUnits");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        List<OrgInfo> orgInfos = new ArrayList<>();
        List<String> orgIds = new ArrayList<>();
        // Each entry yields an OrgInfo for the preselection and its orgId for orgIds. An exception
        // on one element, such as a non-object entry, ends the loop but keeps the entries already
        // added.
        try {
            if (null != selectBusinessUnits) {
                for (int i = 0; i < selectBusinessUnits.length(); i++) {
                    JSONObject alreadySelect = selectBusinessUnits.getJSONObject(i);
                    OrgInfo org = new OrgInfo();
                    org.setId(InviteResult.getString(alreadySelect, "orgId"));
                    org.setName(InviteResult.getString(alreadySelect, "orgName"));
                    orgInfos.add(org);
                    orgIds.add(InviteResult.getString(alreadySelect, "orgId"));
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //是否多选
        boolean isMulti = jParams.optBoolean("isMulti");
        Bundle action = new Bundle();
        action.putBoolean("is_multiple_choice", isMulti);
        action.putBoolean("intent_is_from_selectorgs_bridge", true);
        // Both lists are ArrayLists, which implement Serializable, so the casts succeed.
        action.putSerializable("INTENT_SELECT_ORGINFOS", (Serializable) orgInfos);
        action.putSerializable("extra_whitelist_lightapp", (Serializable) orgIds);
        // The value is stored as a boxed Boolean through putSerializable, not through putBoolean.
        action.putSerializable("intent_is_from_business_unit", true);
        action.putInt("intent_req_dept_types", 1);

        // The picker's answer arrives in onActivityResult under this same request code.
        ActivityIntentTools.startActivityForResult(mActivity, DepartmentSelectActivity.class,
                action, RequestCodes.REQUEST_SELECT_BUSINESS_UNITS);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored. Both branches return false.
        if (requestCode == RequestCodes.REQUEST_SELECT_BUSINESS_UNITS) {
            handleDeptResult(resultCode, data);
            return false;
        }
        return false;
    }

    /**
     * Example: units A with personCount "5" and B with null personCount give
     * {"orgs":[{"orgId":"a","personCount":"5","orgName":"A"},{"orgId":"b","personCount":"","orgName":"B"}]}.
     */
    private void handleDeptResult(int resultCode, Intent data) {
        JSONObject params = null;
        JSONArray orgss = null;
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<OrgInfo> departments = (ArrayList<OrgInfo>) data
                    .getSerializableExtra("intent_select_dept_list");
            if (departments != null && !departments.isEmpty()) {
                params = new JSONObject();
                // personCount is declared outside the loop and reset for each unit, so a unit
                // without a count gets "".
                String id, name, personCount = "";
                orgss = new JSONArray();
                for (OrgInfo info : departments) {
                    // A JSONException on one unit only drops that unit, and the remaining units
                    // are still sent.
                    try {
                        id = info.getId();
                        personCount = "";
                        if (null != info.personCount) {
                            personCount = info.personCount;
                        }
                        name = info.name;
                        JSONObject org = new JSONObject();
                        org.put("orgId", id);
                        org.put("personCount", personCount);
                        org.put("orgName", name);
                        orgss.put(org);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // If RESULT_OK arrives with a null or empty list, an empty "orgs" array is sent.
            if (orgss == null || params == null) {
                params = new JSONObject();
                orgss = new JSONArray();
            }
            // If building the result throws, the caller gets the exception message through onFail
            // instead of a resolve.
            try {
                params.put("orgs", orgss);
                mResp.resolve(params);
            } catch (JSONException e) {
                mResp.onFail(e.getMessage());
            }
        } else {
            // Any code other than RESULT_OK, including RESULT_CANCELED, is reported as a user
            // cancel.
            mResp.onFail(ResourceUtils.getResString(R.string.user_cancel));
        }
    }
}
