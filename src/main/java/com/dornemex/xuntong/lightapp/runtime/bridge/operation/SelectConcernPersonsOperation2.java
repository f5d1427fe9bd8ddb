/*
 * Lets a web page pick people from the organization structure screen and returns them as JSON.
 * `dispose` checks the parameters and holds the response open. It puts any preselected people,
 * found by id in `PersonCache`, into the shared `ContactManager` slot, then starts
 * `OrganStructureActivity` for a result. `onActivityResult` reads the picked people back from that
 * same slot, clears it and `SelectedOrgsStore`, and either resolves with a persons list or fails.
 * Because the singleton slot carries both the preset selection and the result, it must be emptied
 * on every return path.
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
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgsStore;
import com.galvonex.log.Logger2;
import com.melvenix.android.util.ContactManager;
import com.galvonex.common.util.StringUtils2;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.config.AppConfig;
import com.galvonex.common.util.CollectionUtils2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers as an `ActivityResultListener`, so the picker's result arrives in `onActivityResult`
 * rather than in `dispose`.
 */
public class SelectConcernPersonsOperation2 extends BaseOperation implements ActivityResultListener {

    /**
     * @param activity
     *         activity 实例
     */
    public SelectConcernPersonsOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject ob = req.getParams();
        if (ob == null) {
            resp.setSuccess(false);//参数有问题
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The answer comes only after the picker closes, so the response is marked pending instead
        // of being sent when `dispose` returns.
        resp.setPending(true);

        // With no `isMulti` key the picker is multi-select, and with no `orgId` an empty string is
        // passed to the screen.
        boolean isMultiple = ob.optBoolean("isMulti", true);//默认是多选
        String orgId = ob.optString("orgId", "");
        boolean hideOrgs = ob.optBoolean("isOrgHideChildren", false);// 是否隐藏 orgs 中的组织列表
        boolean isOrgHideParentList = ob.optBoolean("isOrgHideParentList", false);// 是否隐藏上级列表
        // `selectedPerson` is an array of person ids whose matching cached people appear already
        // selected when the picker opens.
        JSONArray jsonArray = ob.optJSONArray("selectedPerson");
        boolean isShowMe = ob.optBoolean("isShowMe", false);
        if (jsonArray != null) {
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < jsonArray.length(); i++) {
                ids.add(jsonArray.getString(i));
            }
            // The shared slot is set only when the cache finds at least one person; otherwise
            // whatever it held is left in place.
            LinkedList<PersonDetail> linkedList = PersonCache.getInstance().getByOids(ids);
            if (!CollectionUtils2.isEmpty(linkedList)) {
                ContactManager.getInstance().setObject(linkedList);
            }
        }
        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", isMultiple);//是否多选
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("orgId", orgId);
        intent.putExtra("intent_is_selectmodel", true);
        intent.putExtra("intent_is_hide_children", hideOrgs);// 是否隐藏下级
        intent.putExtra("intent_is_hide_parent_list", isOrgHideParentList);// 是否隐藏上级列表
        intent.putExtra("intent_is_showMe", isShowMe);
        intent.putExtra("intent_personcontact_bottom_text", ResourceUtils.getString(R.string.confirm));
        mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_ORG_PERSONS);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {


        if (resultCode == Activity.RESULT_OK) {
            // The picker hands back its selection through the same shared slot, so the object is
            // cast here without a check.
            List<PersonDetail> detailList = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);
            SelectedOrgsStore.getInstance().clear();
            // A confirmed but empty or null selection fails with an empty message, while a cancel
            // below fails with the user-cancel text.
            if (detailList != null && detailList.size() > 0) {
                buildPersonsResponse(detailList);
            } else {

                mResp.onFail("");
            }
        } else {
            ContactManager.getInstance().setObject(null);
            SelectedOrgsStore.getInstance().clear();
            mResp.onFail(ResourceUtils.getString(R.string.user_cancel));
        }

        return false;
    }

    /**
     * Maps each picked person to `openId`, `name`, `avatarUrl`, `status`, `jobTitle`, `department`
     * and `manager`, then resolves with `{"persons": [...]}`; for example, three people, one with
     * a blank oid, give a two-entry array.
     */
    private void buildPersonsResponse(List<PersonDetail> detailList) {
        JSONArray array = new JSONArray();
        try {
            for (PersonDetail person : detailList) {
                String openId = person.oid;
                String name = person.name;
                String avatarUrl = person.photoUrl;
                if (StringUtils2.isBlank(openId)) {
                    continue;//过滤掉openid为空的联系人
                }
                JSONObject per = new JSONObject();
                per.put("openId", openId);
                per.put("name", name);
                // An empty photo URL falls back to the app's default avatar URL, so `avatarUrl` is
                // never empty.
                per.put("avatarUrl", StringUtils2.isEmpty(avatarUrl) ? AppConfig.getDefaultAvatarUrl(null) : avatarUrl);

                per.put("status", person.status);
                per.put("jobTitle", person.jobTitle);
                per.put("department", person.department);
                per.put("manager", person.manager);

                array.put(per);
            }
            // If every person had a blank oid, the array is empty and a failed response with null
            // data is sent at once.
            if (array.length() > 0) {
                JSONObject resp = new JSONObject();
                resp.put("persons", array);
                mResp.resolve(resp);
            } else {
                mResp.setSuccess(false);
                mResp.setData(null);
                mResp.sendNow();
            }
        } catch (Exception e) {
            // A failure while building the JSON is only logged, and neither `resolve` nor
            // `sendNow` is reached.
            Logger2.e("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }
}
