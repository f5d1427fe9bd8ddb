/*
 * Starts a free call to the person named by params.openId by opening FreeCallWaitingActivity with
 * that person's default phone and id. IDs ending in AppConfig.EXT_PERSON_SUFFIX are looked up
 * synchronously in PersonCache. Any other ID is resolved through an OpenPersonRequest carrying the
 * open token, and the callback finishes the reply. The reply stays pending throughout, so every
 * path ends in sendNow, onFail or resolve.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.dao.PersonCache;
import com.melvenix.android.ui.activity.FreeCallWaitingActivity;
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

import org.json.JSONObject;

public class FreeCallOperation extends BaseOperation {
    public FreeCallOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest message, JsResponse response) throws Exception {
        // 设置该返回是异步返回的
        final JsResponse resp = response;
        resp.setPending(true);
        // 如果格式不对，就直接返回错误
        JSONObject p = message.getParams();
        if (p == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }

        // optString yields an empty string for a missing key, and the check below rejects that
        // with the same generic error used for missing params.
        String openId = p.optString("openId");
        if (StringUtils2.isEmpty(openId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }

        // The suffix alone decides the lookup. An ID ending with the suffix never touches the
        // network, while any other ID, including a malformed one, is resolved remotely.
        if (!openId.endsWith(AppConfig.EXT_PERSON_SUFFIX)) {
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
                            // 1) 活动已关闭
                            if (ActivityUtils.isActivityFinishing(mActivity)) {
                                // Both a finishing activity and a failed request end the call with
                                // an empty onFail message and no error code.
                                resp.onFail("");
                                return;
                            }
                            // 2) 网络请求失败
                            if (!result.isOk()) {
                                resp.onFail("");
                                return;
                            }

                            PersonDetail person = ((OpenPersonResponse) result)
                                    .getPersonDetail();
                            // A person who is missing, or who has no default phone, gets error
                            // code 11902 here. This is the same code the cached path uses for a
                            // missing phone.
                            if (person != null
                                    && !TextUtils.isEmpty(person.defaultPhone)) {
                                FreeCallWaitingActivity.start(mActivity,
                                        person.defaultPhone, person.id);
                            } else {
                                resp.setSuccess(false);
                                resp.setErrorCode(11902);
                                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_6));
                                resp.sendNow();
                                // The return keeps the resolve below from running after the error
                                // has already been sent.
                                return;
                            }
                            // resolve runs only after the waiting screen has been started.
                            resp.resolve(null);
                        }
                    });
        } else {
            PersonDetail person = PersonCache.getInstance().findByPersonId(openId);
            // A cache miss gets code 11901, while a cached person without a phone gets 11902. That
            // split lets the page tell the two cases apart.
            if (person == null) {
                resp.setSuccess(false);
                resp.setErrorCode(11901);
                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_7));
                resp.sendNow();
            } else if (TextUtils.isEmpty(person.defaultPhone)) {
                resp.setSuccess(false);
                resp.setErrorCode(11902);
                resp.setError(ResourceUtils.getStringById(R.string.js_bridge_6));
                resp.sendNow();
            } else {
                FreeCallWaitingActivity.start(mActivity,
                        person.defaultPhone, person.id);
                resp.resolve(null);
            }
        }
    }
}
