/*
 * Lets a JS bridge call pick persons by role and answers it with their open IDs, names, eids and
 * avatars. dispose reads the ignore and preselected ID lists and the selection limits, marks the
 * response pending, and starts one of two role pickers under REQUEST_SELECT_PERSONS_IN_ROLES;
 * showSelectedRoles decides which one. onActivityResult accepts only that request code and passes
 * the result to handleSelectResult. handleSelectResult takes the picked list out of the shared
 * ContactManager object slot, clears the slot, and hands the list to buildPersonsResponse.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.alnedex.im.R;
import com.galvonex.contact.role.activitys.PersonContactRolesActivity;
import com.galvonex.contact.role.activitys.RoleGroupsMainActivity;
import com.galvonex.log.Logger2;
import com.melvenix.android.util.ContactManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.config.AppConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 根据角色选择联系人
 */
public class SelectPersonInRolesOperation extends BaseOperation implements ActivityResultListener {
    /**
     * @param activity activity 实例
     * @param args     参数
     */
    public SelectPersonInRolesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject obj = req.getParams();
        // Missing params are answered immediately as an error. Everything after this point is
        // answered later through mResp.
        if (obj == null) {
            resp.setSuccess(false);//参数有问题
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);

        // The ignore list stays null when the array is absent or empty, so the picker receives a
        // null extra instead of an empty list. optString turns a missing entry into an empty
        // string.
        JSONArray jsIgnore = obj.optJSONArray("ignore");
        List<String> ignorePersons = null;
        if (jsIgnore != null && jsIgnore.length() > 0) {
            ignorePersons = new ArrayList<>();
            int size = jsIgnore.length();
            for (int i = 0; i < size; i++) {
                ignorePersons.add(jsIgnore.optString(i).toString());
            }
        }
        // selected follows the same rule: the list stays null unless at least one ID is given.
        JSONArray jsSelected = obj.optJSONArray("selected");
        List<String> selectedPersons = null;
        if (jsSelected != null && jsSelected.length() > 0) {
            selectedPersons = new ArrayList<>();
            int size = jsSelected.length();
            for (int i = 0; i < size; i++) {
                selectedPersons.add(jsSelected.optString(i).toString());
            }
        }
        // isMulti defaults to false, so the picker is single choice unless the page asks
        // otherwise.
        boolean isMulti = obj.optBoolean("isMulti");//选择单多选，默认单选
        String appIds = obj.optString("appIds");//具有角色详情查看的应用ids
        boolean isShowMe = obj.optBoolean("isShowMe");
        String rightBtnText = obj.optString("buttonTitle");
        // minSelect defaults to -1 when absent, while maxSelect defaults to 0.
        int minSelect = obj.optInt("minSelect", -1);//最小选择人数
        int maxSelect = obj.optInt("maxSelect");//最大选择人数
        boolean showSelectedRoles = obj.optBoolean("showSelectedRoles", false);// 是否进入新的多角色选人界面
        String selectedRoleIds =  obj.optString("selectedRoleIds");                    // 已选的角色
        Intent intent = new Intent();

        // The multi-role screen takes the preselected role IDs but not appIds.
        // RoleGroupsMainActivity instead takes appIds and the JS-bridge and personcontact-selected
        // flags. Both screens receive the same ignore, selected, show-me, multi, min, max and
        // button-text extras.
        if (showSelectedRoles){ // 进入新的多角色选人界面
            intent.putExtra("intent_is_from_select_persons_in_role_js", true);
            intent.putExtra("intent_selected_role_ids", selectedRoleIds);
            intent.setClass(mActivity, PersonContactRolesActivity.class);
            intent.putExtra("intent_is_showme", isShowMe);
            intent.putExtra("is_multiple_choice", isMulti);
            intent.putExtra("intent_from_mini_selected", minSelect);
            // The lists are built as ArrayList instances, which is what lets the Serializable cast
            // hold.
            intent.putExtra("intent_from_ignores_person_ids",
                    (Serializable) ignorePersons);
            intent.putExtra("intent_from_selected_person_ids",
                    (Serializable) selectedPersons);
            intent.putExtra("intent_maxselect_person_count", maxSelect);
            intent.putExtra("intent_personcontact_bottom_text", rightBtnText);


        }else { // 使用原来的角色选人页面
            intent.setClass(mActivity, RoleGroupsMainActivity.class);
            intent.putExtra("intent_is_showme", isShowMe);
            intent.putExtra("is_multiple_choice", isMulti);
            intent.putExtra("intent_from_personcontact_selected", true);
            intent.putExtra("intent_req_appids", appIds);
            intent.putExtra("intent_maxselect_person_count",
                    maxSelect);
            intent.putExtra("intent_personcontact_bottom_text", rightBtnText);
            intent.putExtra("intent_from_ignores_person_ids",
                    (Serializable) ignorePersons);
            intent.putExtra("intent_from_selected_person_ids",
                    (Serializable) selectedPersons);
            intent.putExtra("intent_from_js_bridge", true);
            intent.putExtra("intent_from_mini_selected", minSelect);
        }
        mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_PERSONS_IN_ROLES);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are left to other listeners.
        if (requestCode == RequestCodes.REQUEST_SELECT_PERSONS_IN_ROLES) {
            handleSelectResult(resultCode, data, true);
        }

        return false;

    }

    /**
     * RESULT_OK with a non-null list, including an empty one, goes on to buildPersonsResponse. A
     * null list fails with an empty message, and any other result code is reported as a user
     * cancel. The slot is cleared right after it is read, so a later picker does not see this
     * selection.
     */
    private void handleSelectResult(int resultCode, Intent data, boolean hasPhone) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> detailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);
            if (detailList != null && detailList.size() >= 0) {
                buildPersonsResponse(detailList);
            } else {
                mResp.onFail("");
            }
        } else {
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Each person with a non-blank oid becomes an object with openId, name, eid and avatarUrl; the
     * default avatar URL is used when photoUrl is empty. The persons array is resolved even when
     * it ends up empty. For example, if both picked persons have blank oids, the page receives
     * persons: [].
     */
    private void buildPersonsResponse(List<PersonDetail> detailList) {
        JSONArray array = new JSONArray();
        try {
            for (PersonDetail person : detailList) {
                String openId = person.oid;
                String name = person.name;
                String avatarUrl = person.photoUrl;
                String eid = person.eid;

                if (StringUtils2.isBlank(openId)) {
                    continue;//过滤掉openid为空的联系人
                }
                JSONObject per = new JSONObject();
                per.put("openId", openId);
                per.put("name", name);
                per.put("eid", eid);
                per.put("avatarUrl", StringUtils2.isEmpty(avatarUrl) ? AppConfig.getDefaultAvatarUrl(null) : avatarUrl);
                array.put(per);
            }
            if (array.length() >= 0) {
                JSONObject resp = new JSONObject();
                resp.put("persons", array);
                mResp.resolve(resp);
            } else {
                mResp.onFail("");
            }
        } catch (Exception e) {
            // JSON errors are only logged under the WebActivity tag.
            Logger2.e("WebActivity", "toJumpSelectPersonInRoles:" + e.getMessage());
        }
    }
}
