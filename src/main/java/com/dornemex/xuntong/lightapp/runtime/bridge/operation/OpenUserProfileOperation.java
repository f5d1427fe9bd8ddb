/*
 * Opens a person's profile screen for params.openId. External IDs ending in
 * AppConfig.EXT_PERSON_SUFFIX go straight to openPersonInfoIdForResult. Other IDs are resolved
 * with an OpenPersonRequest. A result with a wbUserId opens XTUserInfoFragmentNewActivity;
 * otherwise it opens the generic person detail. Synchronous errors are written to the resp
 * parameter, while paths that run after pending is set reply through the inherited mResp.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OpenPersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import org.json.JSONObject;

public class OpenUserProfileOperation extends BaseOperation {
    public OpenUserProfileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse resp) throws Exception {
        openUserOrChat(message, resp);
    }

    /**
     * The two error paths only fill in resp and return, and neither calls sendNow. Only the paths
     * that finish later use the pending reply.
     */
    private void openUserOrChat(JsRequest message, final JsResponse resp) {
        // 如果格式不对，就直接返回错误
        JSONObject p = message.getParams();
        if (p == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            // Returning before setPending leaves the reply non-pending for this error.
            return;
        }

        // Pending is set only after params are known to be present; the no-openId branch below
        // clears it again, so its error is sent.
        mResp.setPending(true);
        String openId = p.optString("openId");
        if (!StringUtils2.isEmpty(openId)) {
            // External IDs skip the network lookup, and the reply resolves right after the screen
            // is launched.
            if (openId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
                ActivityIntentTools.openPersonInfoIdForResult(mActivity, openId, -1);
                mResp.resolve(null);
            } else {
                OpenPersonRequest openPersonRequest = new OpenPersonRequest();
                openPersonRequest.setOId(openId);
                openPersonRequest.setToken(EmpAccountManager.getInstance().getOpenToken());

                EcliteRequestSender.sendRequest(openPersonRequest,
                        new OpenPersonResponse(), new ResultCallback<InviteResult>() {
                            @Override
                            public void onResult(InviteResult result) {
                                onPersonLoaded(result);
                            }

                            public void onPersonLoaded(InviteResult result) {
                                // When the activity is finishing, the callback returns without
                                // resolving or failing the pending reply.
                                if (ActivityUtils.isActivityFinishing(mActivity)) {
                                    return;
                                }
                                // 1) 网络请求失败
                                if (!result.isOk()) {
                                    mResp.onFail("");
                                    return;
                                }

                                PersonDetail person = ((OpenPersonResponse) result).getPersonDetail();
                                // A successful request that carries no PersonDetail is treated
                                // like a failed request.
                                if (person == null) {
                                    mResp.onFail("");
                                    return;
                                }
                                String wbPersonId = person.wbUserId;
                                // A non-empty wbUserId takes priority. For example, wbUserId "u1"
                                // opens the detail screen with userId "u1" followed by
                                // EXT_PERSON_SUFFIX.
                                if (!StringUtils2.isEmpty(wbPersonId)) {
                                    Intent detailIntent = new Intent();
                                    detailIntent.setClass(mActivity, XTUserInfoFragmentNewActivity.class);
                                    detailIntent.putExtra("userId", wbPersonId + AppConfig.EXT_PERSON_SUFFIX);
                                    mActivity.startActivity(detailIntent);
                                } else {
                                    // Without a wbUserId, the whole PersonDetail is handed to the
                                    // generic person detail screen.
                                    ActivityIntentTools.gotoPersonDetail(mActivity, person);
                                }

                                mResp.resolve(null);
                            }
                        });
            }
        } else {
            mResp.setPending(false);
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
        }
    }
}
