/*
 * Opens the native department picker with the organizations the web page already chose
 * preselected, and returns the final choice as a list of org objects. dispose converts the
 * selectedOrgs array into OrgInfo objects and a matching id list. It passes them, with the
 * isMulti, isAllowEmpty and type options, to DepartmentSelectActivity under SELECT_ORGS and leaves
 * the response pending. When onActivityResult sees that request code, handleOrgsResult maps each
 * returned OrgInfo to an object with orgId, personCount and orgName. It resolves the inherited
 * mResp with {"orgs": [...]}, or fails it on cancel.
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
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectOrgsOperation
        extends BaseOperation
        implements ActivityResultListener {

    public SelectOrgsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // Pending is set before the params check, so the null-params failure must be pushed out at
        // once with sendNow.
        resp.setPending(true);
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }

        JSONArray selectedOrgs = null;
        try {
            // getJSONArray throws when the key is missing or not an array; the exception is only
            // printed, selectedOrgs stays null and nothing is preselected.
            selectedOrgs = params.getJSONArray("selectedOrgs");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ArrayList<String> whiteList = new ArrayList<>();
        ArrayList<OrgInfo> orgInfos = new ArrayList<>();
        if (selectedOrgs != null) {
            JSONObject tempJson;
            try {
                // One element that is not an object ends the loop, and entries converted before it
                // stay in both lists: [{"orgId":"o1","orgName":"A"}, 5] gives one OrgInfo and a
                // whitelist of ["o1"].
                for (int i = 0; i < selectedOrgs.length(); i++) {
                    tempJson = selectedOrgs.getJSONObject(i);
                    OrgInfo org = new OrgInfo();
                    org.setId(InviteResult.getString(tempJson, "orgId"));
                    org.setName(InviteResult.getString(tempJson, "orgName"));
                    orgInfos.add(org);
                    whiteList.add(InviteResult.getString(tempJson, "orgId"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //是否多选
        boolean isMulti = params.optBoolean("isMulti");

        //是否允许选择空，默认false
        boolean isAllowEmpty = params.optBoolean("isAllowEmpty", false);

        //根据type判断显示的部门选择activity的类型
        int deptType = params.optInt("type", 0);

        // A missing type falls back to 0 and a missing isAllowEmpty to false before both are
        // passed to the picker.
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        bundle.putBoolean("intent_is_from_selectorgs_bridge", true);
        bundle.putSerializable("INTENT_SELECT_ORGINFOS", orgInfos);
        bundle.putSerializable("extra_whitelist_lightapp", whiteList);
        bundle.putInt("intent_req_dept_types", deptType);
        bundle.putBoolean("intent_is_allow_empty", isAllowEmpty);
        ActivityIntentTools.startActivityForResult(mActivity, DepartmentSelectActivity.class, bundle, RequestCodes.SELECT_ORGS);
    }

    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Results for other request codes are ignored, and false is returned for every code.
        if (requestCode == RequestCodes.SELECT_ORGS) {
            handleOrgsResult(resultCode, data);
        }
        return false;
    }

    private void handleOrgsResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<OrgInfo> orgInfos = (ArrayList<OrgInfo>) data.getSerializableExtra("intent_select_dept_list");
            JSONObject object = null;
            JSONArray jsonArray = null;
            // A null or empty list leaves object and jsonArray null, so control falls to the
            // branch that resolves an empty "orgs" array.
            if (orgInfos != null && !orgInfos.isEmpty()) {
                object = new JSONObject();
                jsonArray = new JSONArray();
                // personCount is reset for each org and only updated when non-null, so an org
                // with a null count reports "".
                String orgid, orgName, personCount = "";
                for (OrgInfo org : orgInfos) {
                    try {
                        orgid = org.getId();
                        orgName = org.name;
                        personCount = "";
                        if (org.personCount != null) {
                            personCount = org.personCount;
                        }
                        // A JSONException for one org drops only that org, and the loop carries
                        // on. For example, id "o1", name "A" and a null count give
                        // {"orgId":"o1","personCount":"","orgName":"A"}.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("orgId", orgid);
                        jsonObject.put("personCount", personCount);
                        jsonObject.put("orgName", orgName);
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (jsonArray != null && object != null) {
                try {
                    object.put("orgs", jsonArray);
                    // resolve is used here rather than setData and sendNow as in the department
                    // operation.
                    mResp.resolve(object);
                } catch (JSONException e) {
                    mResp.onFail(e.getMessage());
                }
            } else {
                // An OK result with no orgs still succeeds, with {"orgs":[]}.
                try {
                    JSONObject tempObject = new JSONObject();
                    tempObject.put("orgs", new JSONArray());
                    mResp.resolve(tempObject);
                } catch (JSONException e) {
                    mResp.onFail(e.getMessage());
                }
            }
        } else {
            // Any non-OK result fails with the user-cancel text.
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        }
    }
}
