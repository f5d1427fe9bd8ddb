/*
 * Lets a page choose the heads of a department. dispose checks orgId and opens
 * OrganStructureActivity for that org with edit-mode extras. onActivityResult handles the
 * REQ_SET_DEPT_HEADER code by turning the returned people into JSON. The response stays pending
 * between these two steps, so the host has to deliver the activity result before the page gets an
 * answer. A result other than OK sends user_cancel; an OK result resolves with orgId, orgName and
 * a headers array.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.log.Logger2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设置部门负责人
 */
public class SelectDeptHeaderOperation extends BaseOperation implements ActivityResultListener {


    public SelectDeptHeaderOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        response.setPending(true);
        JSONObject params = request.getParams();
        // optString returns an empty string for a missing orgId, which isBlank then rejects.
        String orgId = params.optString("orgId");
        if (StringUtils2.isBlank(orgId)){
            // The error is sent at once and no screen is opened.
            response.setError(ResourceUtils.getStringById(R.string.params_orgId_empty));
            response.sendNow();
            return;
        }
        openOrgStructure(orgId);
    }

    private void openOrgStructure(String orgId) {
        // Repeats the blank check, so a direct call with a blank id does nothing.
        if (StringUtils2.isBlank(orgId)){
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("intent_isfrom_lightapp_setdetp_header", true);
        intent.putExtra("intent_isfrom_lightapp_orgid", orgId);
        intent.putExtra("intent_is_editModel", true);
        intent.setClass(mActivity, OrganStructureActivity.class);
        // OrganStructureActivity reads the extras above, and its result comes back here under
        // REQ_SET_DEPT_HEADER.
        mActivity.startActivityForResult(intent, RequestCodes.REQ_SET_DEPT_HEADER);
    }

    /**
     * 设置部门负责人。
     */
    private void handleDeptResult(int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a back press that returns RESULT_CANCELED, is
        // answered as a user cancel.
        if (resultCode == Activity.RESULT_OK) {
            List
                    <PersonDetail> deptResult = (List
                    <PersonDetail>) data
                    .getSerializableExtra("req_set_deptheader_result");
            // The org id and name sent back come from the result intent, not from the request.
            String orgId = data.getStringExtra("req_setdeptheader_orgid");
            String deptName = data.getStringExtra("req_setdeptheader_deptname");
            // 负责人。
            sendDeptResult(orgId, deptName, deptResult);
        } else {
            mResp.onFail(ResourceUtils.getStringById(R.string.user_cancel));
        }
    }

    /**
     * 部门负责人。
     */
    private void sendDeptResult(String orgId, String deptName, List
            <PersonDetail> head) {
        // People with a blank id are skipped, and a null list gives an empty headers array. For
        // example, two people with ids "p1" and "" produce one entry.
        JSONArray dep = new JSONArray();
        try {
            if (head != null) {
                for (PersonDetail o : head) {
                    String name = o.name;
                    String photoUrl = o.photoUrl;
                    String personId = o.id;
                    if (StringUtils2.isBlank(personId)) {
                        continue;
                    }
                    JSONObject deptHead = new JSONObject();
                    deptHead.put("name", name);
                    deptHead.put("avatarUrl", photoUrl);
                    deptHead.put("personId", personId);
                    dep.put(deptHead);
                }
            }

            JSONObject object = new JSONObject();
            object.put("orgId", orgId);
            object.put("orgName", deptName);
            object.put("headers", dep);

            // For example
            // {"orgId":"o1","orgName":"Sales","headers":[{"name":"Li","avatarUrl":"...","personId":"p1"}]}.
            mResp.resolve(object);
        } catch (Exception e) {
            // A JSON error fails the call with an empty message.
            Logger2.error("ActivityJSBridgeImplForResult", "setDeptResultToLightAPP:" + e.getMessage());
            mResp.onFail("");
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.REQ_SET_DEPT_HEADER) {
            handleDeptResult(resultCode, data);
        }
        // Returns false even after handling the result, so it is not reported as consumed.
        return false;
    }
}
