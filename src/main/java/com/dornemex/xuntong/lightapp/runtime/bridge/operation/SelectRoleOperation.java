/*
 * Opens RoleGroupsMainActivity so a page can pick roles, and returns the picked roles as JSON.
 * dispose turns the optional selected and ignore arrays into RoleInfo lists, puts them into the
 * intent extras with isMulti and appIds, and starts the screen under REQ_SELECT_ROLE.
 * onActivityResult passes that code to handleRoleResult, which maps the returned RoleInfo list to
 * roleId, roleName and a numeric personCount. It resolves on RESULT_OK and fails with user_cancel
 * otherwise. The response stays pending until that result arrives.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.domain.RoleInfo;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectRoleOperation extends BaseOperation implements ActivityResultListener {

    public SelectRoleOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        final JSONObject params = request.getParams();
        response.setPending(true);
        if (params == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            // Null params send this error without an error code.
            response.sendNow();
            return;
        }

        // Each array is read on its own; a missing one is left null without affecting the other.
        JSONArray selected = params.optJSONArray("selected");
        JSONArray ignore = params.optJSONArray("ignore");

        // Stays null both when the array is missing and when it is empty, so the picker then gets
        // a null extra.
        List<RoleInfo> selectList = null;
        try {

            if (selected != null) {
                if (selected.length() > 0) {
                    selectList = new ArrayList<RoleInfo>();
                    for (int s = 0; s < selected.length(); s++) {
                        // A non-object entry makes se null. The exception that follows is caught
                        // below, and the entries already added stay in the list.
                        JSONObject se = selected.optJSONObject(s);
                        RoleInfo roleInfo = new RoleInfo();
                        roleInfo.setId(se.optString("roleId"));
                        roleInfo.setRolename(se.optString("roleName"));
                        // personCount is stored as a string: 3 becomes "3", and a missing value
                        // becomes "0".
                        roleInfo.setPersonCount(se.optInt("personCount", 0) + "");
                        selectList.add(roleInfo);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same conversion for roles to leave out; a failure here does not affect selectList.
        List<RoleInfo> ignoreList = null;
        try {

            if (ignore != null) {
                if (ignore.length() > 0) {
                    ignoreList = new ArrayList<RoleInfo>();
                    for (int i = 0; i < ignore.length(); i++) {
                        JSONObject ig = ignore.optJSONObject(i);
                        RoleInfo roleInfo = new RoleInfo();
                        roleInfo.setId(ig.optString("roleId"));
                        roleInfo.setRolename(ig.optString("roleName"));
                        roleInfo.setPersonCount(ig.optInt("personCount", 0) + "");
                        ignoreList.add(roleInfo);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // isMulti defaults to false, and appIds defaults to "SYS" when absent.
        boolean isMulti = params.optBoolean("isMulti");
        String appIds = params.optString("appIds", "SYS");

        openSelectRole(selectList, ignoreList, isMulti, appIds);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQ_SELECT_ROLE) {
            handleRoleResult(resultCode, data);
        }
        // Returns false even after handling the result, so it is not reported as consumed.
        return false;
    }

    private void openSelectRole(List<RoleInfo> selectList, List<RoleInfo> ignoreList,
                                boolean isMulti, String appIds) {
        Intent intent = new Intent();
        // The casts select the Serializable overload of putExtra; a null list goes in as a null
        // extra.
        intent.putExtra("intent_white_list", (Serializable) selectList);
        intent.putExtra("intent_black_list", (Serializable) ignoreList);
        intent.putExtra("intent_ismulti", isMulti);

        intent.putExtra("intent_req_appids", appIds);
        intent.setClass(mActivity, RoleGroupsMainActivity.class);
        mActivity.startActivityForResult(intent, RequestCodes.REQ_SELECT_ROLE);
    }

    private void handleRoleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {

            ArrayList<RoleInfo> list;
            list = ((ArrayList<RoleInfo>) data
                    .getSerializableExtra("intent_selected_back"));
            JSONObject object = new JSONObject();
            JSONArray userArray = new JSONArray();
            // An OK result with no roles resolves with an empty roles array.
            if (list != null && !list.isEmpty()) {
                for (RoleInfo r : list) {
                    try {
                        String roleId = r.getId();
                        String roleName = r.getRolename();
                        String count = r.getPersonCount();
                        JSONObject user = new JSONObject();
                        user.put("roleId", roleId);
                        user.put("roleName", roleName);
                        // An empty or null count is sent as 0; otherwise it is parsed, so "12"
                        // becomes 12.
                        if (TextUtils.isEmpty(count)) {
                            user.put("personCount", 0);
                        } else {
                            user.put("personCount", Integer.parseInt(count));
                        }
                        userArray.put(user);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Both objects were created above, so this block runs for every OK result.
            if (userArray != null && object != null) {
                try {
                    object.put("roles", userArray);
                    // For example {"roles":[{"roleId":"r1","roleName":"Admin","personCount":12}]}.
                    mResp.resolve(object);
                } catch (JSONException e) {
                    mResp.onFail(e.getMessage());
                }
            }

        } else {
            mResp.onFail(ResourceUtils.getStringById(R.string.user_cancel));
        }
    }
}
