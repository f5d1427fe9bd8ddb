/*
 * Opens DepartmentSelectActivity over a custom organisation tree that the JS caller supplies, then
 * returns the chosen organisations. dispose requires an "originalData" array and parses it into
 * OrgInfo objects passed as "DIYOrgData", with "selectedOrgs" as the preselection. If
 * "originalData" is missing, dispose fails at once with a fixed message. onActivityResult sends
 * REQUEST_SELECT_DIY_ORG results to handleOrgResult, which answers with an "orgs" array of orgId
 * and name, or fails with the cancel text.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.common.util.JsonUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDiyOrgOperation extends BaseOperation implements ActivityResultListener {

    public SelectDiyOrgOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject jParams = req.getParams();

        //参数有问题按照失败处理
        if (null == jParams) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getResString(R.string.js_bridge_2));
            return;
        }

        //异步，等待回调
        resp.setPending(true);

        //是否多选
        boolean isMulti = jParams.optBoolean("isMulti");

        //获取原始数据
        String originalDataJsonStr = null;
        // optJSONArray returns null when the key is missing or is not an array, and the check
        // below treats both cases the same way.
        JSONArray originalData = jParams.optJSONArray("originalData");
        if (null != originalData) {
            originalDataJsonStr = originalData.toString();
        }

        //获取已选组织
        JSONArray selectedOrgs = jParams.optJSONArray("selectedOrgs");
        List<OrgInfo> orgs = new ArrayList<>();
        List<String> orgIds = new ArrayList<>();
        if (null != selectedOrgs) {
            for (int i = 0; i < selectedOrgs.length(); i++) {
                // getJSONObject throws on a non-object element. That exception leaves dispose
                // after the response has already been marked pending.
                JSONObject jobj = selectedOrgs.getJSONObject(i);
                OrgInfo org = new OrgInfo();
                org.setId(InviteResult.getString(jobj, "orgId"));
                org.setName(InviteResult.getString(jobj, "orgName"));
                orgs.add(org);
                orgIds.add(InviteResult.getString(jobj, "orgId"));
            }
        }

        //原始数据为空给出提示
        if (null == originalDataJsonStr) {
            mResp.fail("原始数据为空！");
            mResp.sendNow();
            return;
        }

        // The array's JSON text is parsed again into OrgInfo objects through JsonUtils2.
        ArrayList<OrgInfo> diyOrgData = (ArrayList<OrgInfo>) JsonUtils2.parseList(
                originalDataJsonStr, OrgInfo.class);

        Bundle acTion = new Bundle();
        acTion.putBoolean("is_multiple_choice", isMulti);
        acTion.putSerializable("DIYOrgData", diyOrgData);
        acTion.putSerializable("INTENT_SELECT_ORGINFOS", (Serializable) orgs);
        acTion.putSerializable("extra_whitelist_lightapp", (Serializable) orgIds);
        ActivityIntentTools.startActivityForResult(mActivity, DepartmentSelectActivity.class, acTion, RequestCodes.REQUEST_SELECT_DIY_ORG);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A JSONException while building the result is sent back as a failure with its message.
        if (requestCode == RequestCodes.REQUEST_SELECT_DIY_ORG) {
            try {
                handleOrgResult(resultCode, data);
            } catch (JSONException e) {
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        }
        return false;
    }

    /**
     * The returned list takes precedence, then the single department id, then an empty list.
     * Example: an empty list with department_id "d1" and department_name "R&D" gives
     * {"orgs":[{"orgId":"d1","name":"R&D"}]}.
     */
    private void handleOrgResult(int resultCode, Intent data) throws JSONException {
        JSONObject params = null;
        JSONArray orgss = null;
        // RESULT_OK is a static constant reached through the instance; it is the same value as
        // Activity.RESULT_OK.
        if (resultCode == mActivity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            List<OrgInfo> departments = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String deptId = data.getStringExtra("department_id");
            String deptName = data.getStringExtra("department_name");

            if (departments != null && !departments.isEmpty()) {
                params = new JSONObject();
                orgss = new JSONArray();
                for (OrgInfo org : departments) {
                    // Entries with blank ids are skipped, so a list that holds only blank ids
                    // produces an empty "orgs" array.
                    if (StringUtils2.isBlank(org.id)) {
                        continue;
                    }
                    JSONObject orgObj = new JSONObject();
                    orgObj.put("orgId", org.id);
                    orgObj.put("name", org.name);
                    orgss.put(orgObj);
                }
            } else if (!StringUtils2.isBlank(deptId)) {
                params = new JSONObject();
                JSONObject orgObj = new JSONObject();
                orgObj.put("orgId", deptId);
                orgObj.put("name", deptName);
                orgss = new JSONArray();
                orgss.put(orgObj);
            } else {
                params = new JSONObject();
                orgss = new JSONArray();
            }
            // When neither the list nor the id is usable, an empty list is sent as a success.
            if (orgss != null) {
                params.put("orgs", orgss);
                mResp.setData(params);
                mResp.setSuccess(true);
                mResp.sendNow();
            }
        } else {
            // Any result other than OK is reported as a user cancel.
            mResp.fail(ResourceUtils.getResString(R.string.user_cancel));
            mResp.sendNow();
        }
    }
}
