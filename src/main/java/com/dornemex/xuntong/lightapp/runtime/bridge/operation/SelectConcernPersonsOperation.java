/*
 * Opens an organisation-structure person picker for a JS bridge call and returns the chosen
 * persons. handleRequest stores the request's flags and the "ignore" and "selected" id lists in
 * fields. It then moves to the main thread, where loadAndOpenPicker shows a loading dialog, looks
 * up PersonDetail records for the selected ids, and calls openOrganStructure to start
 * OrganStructureActivity. Preselected persons travel through ContactManager's shared object slot
 * instead of the Intent, and the picker's selection comes back through that same slot.
 * handlePersonResult reads the slot and then clears it. The fields live across requests, so a
 * later request overwrites the earlier one's settings wherever it supplies them.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ContactManager;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.log.Logger2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectConcernPersonsOperation extends BaseOperation implements ActivityResultListener {
    private boolean multiSelect;
    /**
     * Ids from "ignore", sent to the picker as its blacklist. This field is replaced only when a
     * request carries that array.
     */
    private List<String> ignoredIds;
    /**
     * Ids from "selected", looked up in PersonCache to preselect persons. Like ignoredIds, it is
     * replaced only when a request carries the array.
     */
    private List<String> selectedIds;
    private boolean isShowMe;
    /**
     * optInt gives 0 when "concernType" is absent.
     */
    private int concernType;

    public SelectConcernPersonsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // Exceptions from handleRequest are only logged here and are not reported to the JS
        // caller.
        try {
            handleRequest(req, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result delivered to this listener is treated as the person picker's result; the
        // request code is not checked.
        handlePersonResult(resultCode, data);
        return false;
    }

    public void handleRequest(JsRequest req, JsResponse resp) {
        JSONObject jParams = req.getParams();
        // Unlike the later path, missing params are answered before the response is marked
        // pending.
        if (jParams == null) {//参数有问题按照失败处理
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getResString(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);//异步，等待回调

        //是否多选
        multiSelect = jParams.optBoolean("isMulti");
        isShowMe = jParams.optBoolean("isShowMe");
        concernType = jParams.optInt("concernType");

        //获取ignore人
        JSONArray ignore = null;
        // optJSONArray returns null for a missing key or a non-array value. Blank entries are
        // dropped, so ["a"," ","b"] gives [a, b].
        if (jParams.optJSONArray("ignore") != null) {
            ignore = jParams.optJSONArray("ignore");
        }
        if (ignore != null) {
            ignoredIds = new ArrayList<String>();
            for (int i = 0; i < ignore.length(); i++) {
                String ignoreId = ignore.optString(i);
                if (!StringUtils2.isBlank(ignoreId)) {
                    ignoredIds.add(ignoreId);
                }
            }
        }
        //获取已选人
        JSONArray selected = null;
        if (jParams.optJSONArray("selected") != null) {
            selected = jParams.optJSONArray("selected");
        }
        if (selected != null) {
            selectedIds = new ArrayList<String>();
            for (int i = 0; i < selected.length(); i++) {
                String selectedId = selected.optString(i);
                if (!StringUtils2.isBlank(selectedId)) {
                    selectedIds.add(selectedId);
                }
            }
        }

        // The picker launch and the loading dialog touch the UI, so they are posted to the main
        // thread.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                loadAndOpenPicker();
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void handlePersonResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker leaves its selection in ContactManager's shared slot. The slot is cleared
            // right away so that stale persons do not reach a later picker.
            List<PersonDetail> persons = (List<PersonDetail>) ContactManager.getInstance().getObject();
            ContactManager.getInstance().setObject(null);
            if (persons != null && persons.size() > 0) {
                sendPersons(persons);
            } else {
                // A successful result with no persons fails with an empty message.
                mResp.onFail("");
            }
        } else {
            // The slot is cleared on cancel as well, because openOrganStructure stored the
            // preselection there.
            ContactManager.getInstance().setObject(null);
            mResp.onFail(ResourceUtils.getResString(R.string.user_cancel));
        }
    }

    /**
     * Persons with a blank oid are skipped. Example: [{oid:"p1"}, {oid:""}] yields one entry. If
     * every person is skipped, a failure with null data is sent instead of an empty list.
     */
    private void sendPersons(List<PersonDetail> persons) {
        try {
            JSONArray jsonArray = new JSONArray();
            for (PersonDetail person : persons) {
                String id = person.oid;
                String name = person.name;
                String avatarUrl = person.photoUrl;

                if (StringUtils2.isBlank(id)) continue;

                JSONObject personObj = new JSONObject();
                personObj.put("openId", id);
                personObj.put("name", name);
                // An empty photo URL is replaced with AppConfig.getPhotoUrl(null).
                personObj.put("avatarUrl", StringUtils2.isEmpty(avatarUrl) ? AppConfig.getPhotoUrl(null) : avatarUrl);
                personObj.put("status", person.status);
                personObj.put("jobTitle", person.jobTitle);//岗位
                personObj.put("department", person.department);//部门
                personObj.put("manager", person.manager);//上级

                jsonArray.put(personObj);
            }

            if (jsonArray.length() > 0) {
                JSONObject dataObj = new JSONObject();
                dataObj.put("persons", jsonArray);
                mResp.resolve(dataObj);
            } else {
                mResp.setSuccess(false);
                mResp.setData(null);
                mResp.sendNow();
            }
        } catch (Exception e) {
            // An exception here is only logged, and the caller receives no answer from this
            // method.
            Logger2.e("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }

    /**
     * Nothing happens if the activity is finishing, so no dialog is shown on a closing screen.
     */
    public void loadAndOpenPicker() {
        if (ActivityUtils.isActivityFinishing(mActivity))
            return;
        LoadingDialogHelper.getInstance().showLoading(mActivity, mActivity.getString(R.string.contact_please_wait));

        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {

            // Carries the PersonCache lookup from run to success or onError. It stays null when no
            // ids were selected or the lookup did not finish.
            List<PersonDetail> personDetails = null;

            @Override
            public void success(Object result) {
                if (ActivityUtils.isActivityFinishing(mActivity))
                    return;
                LoadingDialogHelper.getInstance().dismissLoading();
                openOrganStructure(personDetails);
            }

            @Override
            public void run(Object runObj) throws AbsException {
                if (null != selectedIds && !selectedIds.isEmpty()) {
                    personDetails = PersonCache.getInstance().getPersonsByIds(selectedIds);
                }
            }

            // A failed lookup still opens the picker, with whatever personDetails holds, which may
            // be null.
            @Override
            public void onError(Object excuObj, AbsException exception) {
                if (ActivityUtils.isActivityFinishing(mActivity)) {
                    return;
                }
                LoadingDialogHelper.getInstance().dismissLoading();
                openOrganStructure(personDetails);
            }
        });
    }

    /**
     * The preselected persons go into ContactManager's shared slot rather than the Intent.
     * handlePersonResult later reads and clears that same slot.
     */
    private void openOrganStructure(List<PersonDetail> personDetails) {
        Intent intent = new Intent();
        intent.setClass(mActivity, OrganStructureActivity.class);
        intent.putExtra("is_multiple_choice", multiSelect);
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_showMe", isShowMe);
        intent.putExtra("intent_is_from_select_concernpersons", true);
        intent.putExtra("intent_concernPersons_type", concernType);
        intent.putExtra("intent_is_selectmodel", true);
        if (ignoredIds != null) {
            // The raw cast holds because handleRequest always builds ignoredIds as an ArrayList.
            intent.putStringArrayListExtra("intent_select_persons_blacklist", (ArrayList) ignoredIds);
        }
        ContactManager.getInstance().setObject(personDetails);
        intent.putExtra("intent_isfrom_light_app_selectPerson", false);
        mActivity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_CONCERN_PERSONS);
    }
}
