/*
 * Lets a web page pick one or more departments in a native screen and returns their ids as JSON.
 * dispose reads the isMulti flag, marks the response pending and starts DepartmentSelectActivity
 * under the SELECT_DEPARTMENT request code. The host's later onActivityResult call passes a
 * matching result to handleDepartmentResult. That method turns the returned list or single id into
 * an "orgids" array and sends it through the inherited mResp, or sends a cancel failure when the
 * result is not RESULT_OK.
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

public class SelectDepartmentOperation
        extends BaseOperation
        implements ActivityResultListener {

    public SelectDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        // A request without params fails here, before the response is marked pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The reply is not complete when dispose returns; it is filled in and sent later from
        // handleDepartmentResult.
        resp.setPending(true);
        //是否多选
        boolean isMulti = params.optBoolean("isMulti");
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_multiple_choice", isMulti);
        // A missing isMulti reads as false through optBoolean, so the picker opens in
        // single-choice mode.
        ActivityIntentTools.startActivityForResult(mActivity, DepartmentSelectActivity.class, bundle, RequestCodes.SELECT_DEPARTMENT);
    }

    @Override
    public boolean onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Results for other request codes are ignored, and false is returned for every code,
        // including this one.
        if (requestCode == RequestCodes.SELECT_DEPARTMENT) {
            handleDepartmentResult(resultCode, data);
        }
        return false;
    }

    private void handleDepartmentResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            @SuppressWarnings("unchecked")
            ArrayList<OrgInfo> multiChoiceResult = (ArrayList<OrgInfo>) data.getSerializableExtra("department_names_list");
            String singleChoiceResultID = data.getStringExtra("department_id");
            String singleChoiceResultName = data.getStringExtra("department_name");

            JSONObject object = null;
            JSONArray jsonArray = null;
            // The multi-choice list wins over the single id when both extras are present, and
            // empty ids are skipped: a list with ids "d1" and "" gives {"orgids":["d1"]}.
            if (multiChoiceResult != null && !multiChoiceResult.isEmpty()) {
                object = new JSONObject();
                jsonArray = new JSONArray();
                for (OrgInfo org : multiChoiceResult) {
                    if (!StringUtils2.isEmpty(org.id)) {
                        jsonArray.put(org.id);
                    }
                }
            } else if (!StringUtils2.isEmpty(singleChoiceResultID)) {
                object = new JSONObject();
                jsonArray = new JSONArray();
                // Reached only when the list is null or empty; a single id "d2" gives
                // {"orgids":["d2"]}.
                jsonArray.put(singleChoiceResultID);
            } else {
                object = new JSONObject();
                jsonArray = new JSONArray();
            }
            // When RESULT_OK carries neither a list nor a single id, an empty "orgids" array is
            // sent.
            if (jsonArray != null && object != null) {
                try {
                    object.put("orgids", jsonArray);
                    mResp.setData(object);
                    mResp.setSuccess(true);
                    mResp.sendNow();
                } catch (JSONException e) {
                    mResp.fail(e.getMessage());
                    mResp.sendNow();
                }
            }
        } else {
            // Any result other than RESULT_OK, including a back press, fails with the user-cancel
            // text.
            mResp.fail(ResourceUtils.getString(R.string.user_cancel));
            mResp.sendNow();
        }
    }
}
