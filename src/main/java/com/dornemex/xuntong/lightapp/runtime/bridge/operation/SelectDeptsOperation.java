/*
 * Bridges a web page's request to pick departments to the native department picker and turns the
 * picker's result into a JSON reply. dispose checks the request parameters and marks the response
 * pending. It then copies the optional blacklist and whitelist ids into a Bundle and starts
 * DepartmentSelectActivity with requestCodeSlot12. onActivityResult answers only that request code
 * and hands the returned Intent to handleDepartmentResult. That method builds a "persons" array
 * and sends the reply through mResp, or fails it on cancel or on a JSON error.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.OrgInfo;
import com.dornemex.eas.eclite.ui.invites.DepartmentSelectActivity;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectDeptsOperation extends BaseOperation implements ActivityResultListener {
    public SelectDeptsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // Without parameters the request fails at once and no picker is started, so nothing is
        // left pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        // Pending means the answer comes later from onActivityResult, not when dispose returns.
        resp.setPending(true);

        // A missing or non-boolean "isMulti" yields false, so the picker defaults to single
        // choice.
        final boolean isMultiChoice = params.optBoolean("isMulti");
        ArrayList<String> blacklist = null;
        JSONArray blacklistJson = params.optJSONArray("blacklist");
        if (blacklistJson != null) {
            blacklist = new ArrayList<>();
            int count = blacklistJson.length();
            for (int i = 0; i < count; i++) {
                String oid = blacklistJson.optString(i);
                // Empty entries are dropped; for example ["o1", "", "o2"] becomes [o1, o2]. The
                // whitelist below is read the same way.
                if (!StringUtils2.isEmpty(oid)) {
                    blacklist.add(oid);
                }
            }
        }
        ArrayList<String> whitelist = null;
        JSONArray whitelistJson = params.optJSONArray("whitelist");
        if (whitelistJson != null) {
            whitelist = new ArrayList<>();
            int count = whitelistJson.length();
            for (int i = 0; i < count; i++) {
                String oid = whitelistJson.optString(i);
                if (!StringUtils2.isEmpty(oid)) {
                    whitelist.add(oid);
                }
            }
        }

        Bundle bd = new Bundle();
        bd.putBoolean("is_multiple_choice", isMultiChoice);
        // An absent or all-empty list is left out of the Bundle, so the picker receives no
        // restriction of that kind.
        if (blacklist != null && !blacklist.isEmpty()) {
            bd.putStringArrayList("extra_blacklist_lightapp", blacklist);
        }
        if (whitelist != null && !whitelist.isEmpty()) {
            bd.putStringArrayList("extra_whitelist_lightapp", whitelist);
        }
        ActivityIntentTools.startActivityWithBundleForResult(mActivity, DepartmentSelectActivity.class, bd, RequestCodes.requestCodeSlot12);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, and false is returned in every case.
        if (requestCode == RequestCodes.requestCodeSlot12) {
            try {
                handleDepartmentResult(resultCode, data);
            } catch (JSONException e) {
                // A JSON failure while building the reply still completes the pending request,
                // with the exception message as the error.
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        }
        return false;
    }

    private void handleDepartmentResult(int resultCode, Intent data) throws JSONException {
        if (resultCode == Activity.RESULT_OK) {
            ArrayList<OrgInfo> orgInfos = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            ArrayList<String> whitelist = (ArrayList<String>) data.getSerializableExtra("extra_whitelist_lightapp");
            String id = data.getStringExtra("department_id");
            String name = data.getStringExtra("department_name");
            JSONObject deptListJson = null;
            JSONArray deptsJson = null;
            // A non-empty department list takes priority, and the single id and name extras are
            // used only when no list came back.
            if (orgInfos != null && !orgInfos.isEmpty()) {
                deptListJson = new JSONObject();
                deptsJson = new JSONArray();
                for (OrgInfo info : orgInfos) {
                    // Entries without an id are skipped, so a list made only of id-less entries
                    // still produces an empty array, and that empty array is sent.
                    if (!StringUtils2.isEmpty(info.id)) {
                        JSONObject deptJson = new JSONObject();
                        deptJson.put("orgId", info.id);
                        deptJson.put("name", info.name);
                        deptsJson.put(deptJson);
                    }
                }
            } else if (!StringUtils2.isEmpty(id)) {
                deptListJson = new JSONObject();
                JSONObject deptJson = new JSONObject();
                deptJson.put("orgId", id);
                deptJson.put("name", name);
                deptsJson = new JSONArray();
                deptsJson.put(deptJson);
            }
            // Whitelist ids returned by the picker are appended with "orgId" only and no "name".
            // For example, the list [{a, "A"}] plus the whitelist ["w"] gives persons [{orgId:a,
            // name:A}, {orgId:w}].
            if (whitelist != null && !whitelist.isEmpty()) {
                // Both objects are always created together, so checking deptsJson alone also
                // covers deptListJson.
                if (deptsJson == null) {
                    deptListJson = new JSONObject();
                    deptsJson = new JSONArray();
                }
                for (String info : whitelist) {
                    if (!StringUtils2.isEmpty(info)) {
                        JSONObject deptJson = new JSONObject();
                        deptJson.put("orgId", info);
                        deptsJson.put(deptJson);
                    }
                }
            }

            // A response is sent only when the picker returned a list, an id or whitelist ids.
            if (deptsJson != null && deptListJson != null) {
                deptListJson.put("persons", deptsJson);
                mResp.setData(deptListJson);
                mResp.setSuccess(true);
                mResp.sendNow();
            }
        } else {
            // Any result other than RESULT_OK, including the picker being backed out of, is
            // reported as a user cancel.
            mResp.fail(ResourceUtils.getStringById(R.string.user_cancel));
            mResp.sendNow();
        }
    }
}
