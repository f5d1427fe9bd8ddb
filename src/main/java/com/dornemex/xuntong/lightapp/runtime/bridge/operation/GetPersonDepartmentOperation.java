/*
 * Fetches the signed-in user's current person record from the server and returns its orgId,
 * department and fulldepartment. dispose builds a GetPersonsRequest for Me.get().id, marks the
 * reply pending and sends the request through EcliteRequestSender. The callback then maps the
 * result onto the response. Each path through the callback sends exactly one reply, except when
 * the activity has already finished.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.openserver.GetPersonsRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonsResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonInfo;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPersonDepartmentOperation extends BaseOperation {

    public GetPersonDepartmentOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest request, final JsResponse resp) throws Exception {
        // 获取用户最新详细信息
        final GetPersonsRequest command = new GetPersonsRequest();
        String openId = Me.get().id;
        List<String> personIds = new ArrayList<>();
        personIds.add(openId);
        // The ids field is a JSON array string. An id of abc becomes ["abc"].
        JSONArray ids = new JSONArray(personIds);
        command.ids = ids.toString();
        // Marked pending before sending so the reply waits for the callback.
        resp.setPending(true);
        EcliteRequestSender.executeWithCallback(command, new GetPersonsResponse(), new ResultCallback() {

            @Override
            public void onResult(Object obj) {
                // The callback receives a plain Object, which handleResult treats as an
                // InviteResult.
                handleResult((InviteResult) obj);
            }

            public void handleResult(InviteResult result) {
                try {
                    // Once the activity has finished, the result is dropped and no reply is sent.
                    if (ActivityUtils.isActivityFinished(mActivity))
                        return;

                    // A failed request, a null or empty person list, and a null first entry all
                    // produce the same js_bridge_9 error.
                    if (!result.isOk()) {
                        resp.setSuccess(false);
                        resp.setError(ResourceUtils.getStringById(R.string.js_bridge_9));
                        resp.sendNow();
                    } else {
                        GetPersonsResponse invite_result = (GetPersonsResponse) result;
                        if (invite_result.personInfos != null && !invite_result.personInfos.isEmpty()) {
                            // Only the first entry is read because the request asked for a single
                            // id.
                            PersonInfo personInfo = invite_result.personInfos.get(0);
                            if (personInfo == null) {
                                resp.setSuccess(false);
                                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_9));
                                resp.sendNow();
                            } else {
                                JSONObject data = new JSONObject();
                                // org.json's put with a null value removes the key, so a person
                                // without a department simply has no "department" key in the
                                // reply.
                                data.put("orgId", personInfo.orgId);
                                data.put("department", personInfo.department);
                                data.put("fulldepartment", personInfo.fulldepartment);
                                resp.setData(data);
                                resp.sendNow();
                            }
                        } else {
                            resp.setSuccess(false);
                            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_9));
                            resp.sendNow();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while mapping the result, such as a JSONException, is reported
                    // as analyse_params_error instead of escaping the callback.
                    resp.setSuccess(false);
                    resp.setError(ResourceUtils.getStringById(R.string.analyse_params_error));
                    resp.sendNow();
                }
            }
        });


    }

}
