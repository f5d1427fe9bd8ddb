/*
 * Answers a JS bridge call with the administrator open IDs of the current account's network.
 * dispose builds a McloudAdminRequest keyed by the network id, marks the reply pending and sends
 * the request. The callback then sends one of four replies through sendNow: an error for a failed
 * request, an error for an empty ID value, success data holding the IDs, or a generic error if
 * building the reply throws. If the hosting activity is finishing, it sends nothing.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.net.message.mcloud.McloudAdminRequest;
import com.dornemex.emp.net.message.mcloud.McloudAdminResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 获取管理员的 openId
 */
public class AdminOpenIdsOperation extends BaseOperation {

    public AdminOpenIdsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        McloudAdminRequest adminRequest = new McloudAdminRequest();
        final JsResponse resp = response;
        adminRequest.eid = AccountHelper.getNetworkId();
        // Pending is set before the asynchronous send because the reply is only filled in later,
        // inside the callback, and each path there finishes it with sendNow.
        resp.setPending(true);
        EcliteRequestSender.sendRequest(adminRequest,
                new McloudAdminResponse(), new ResultCallback<InviteResult>() {
                    @Override
                    public void onResult(InviteResult result) {
                        onAdminListLoaded(result);
                    }

                    public void onAdminListLoaded(InviteResult result) {
                        try {
                            // A finishing activity makes the callback return without touching
                            // resp, so the pending reply is never sent in that case.
                            if (ActivityUtils.isActivityFinishing(mActivity)) {
                                return;
                            }
                            if (!result.isOk()) {
                                resp.setSuccess(false);
                                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_9));
                                resp.sendNow();
                                return;
                            }
                            // The cast happens only after isOk, and it reads adminOpenIds from the
                            // McloudAdminResponse type that was handed to sendRequest.
                            McloudAdminResponse adminResponse = (McloudAdminResponse) result;
                            if (StringUtils2.isEmpty(adminResponse.adminOpenIds)) {
                                resp.setSuccess(false);
                                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_10));
                                resp.sendNow();
                                return;
                            }
                            // The value is passed through as it is, so a non-empty value v
                            // produces data of the form {"adminOpenIds": v}.
                            JSONObject adminJSON = new JSONObject();
                            adminJSON.put("adminOpenIds", adminResponse.adminOpenIds);
                            resp.setSuccess(true);
                            resp.setData(adminJSON);
                            resp.sendNow();
                        } catch (Exception e) {
                            resp.setSuccess(false);
                            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
                            resp.sendNow();
                        }
                    }
                });
    }
}
