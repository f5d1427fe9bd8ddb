/*
 * Opens a contact card from an "openId". An id ending with AppConfig.PERSON_ID_SUFFIX is opened
 * directly as a person id. Any other id is first looked up through an OpenPersonRequest that
 * carries the account's open token, and the returned PersonDetail is opened if the lookup succeeds
 * and the activity is still alive. Missing params or a blank id mark the response failed with a
 * resource message, and the success paths leave the response untouched.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.config.AppConfig;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.emp.storage.prefs.EmpAccountManager;
import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OpenPersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 打开联系人名片。
 */
public class OpenPersonOperation extends BaseOperation{

    public OpenPersonOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String openId = params.optString("openId");
        if (!StringUtils2.isBlank(openId)) {
            // The suffix chooses the path: an id that ends with it skips the network lookup
            // entirely.
            if (openId.endsWith(AppConfig.PERSON_ID_SUFFIX)) {
                ActivityIntentTools.openPersonInfoIdForResult(mActivity, openId, -1);
            } else {
                OpenPersonRequest openPersonRequest = new OpenPersonRequest();
                openPersonRequest.setOId(openId);
                // The token is read from EmpAccountManager each time a request is built.
                openPersonRequest.setToken(EmpAccountManager.getInstance().getOpenToken());
                EcliteRequestSender.send(openPersonRequest, new
                        OpenPersonResponse(), new ResultCallback() {
                    @Override
                    public void onResult(Object o) {
                        // The result object is cast to InviteResult here, and handleResult casts
                        // it further to OpenPersonResponse.
                        handleResult((InviteResult) o);
                    }

                    public void handleResult(InviteResult result) {
                        // The callback can arrive after the page has closed; in that case no
                        // detail screen is opened.
                        if (ActivityUtils.isActivityFinished(mActivity)) {
                            return;
                        }
                        // A failed lookup ends here, with nothing shown and nothing set on the
                        // bridge response.
                        if (!result.isOk()) {
                            return;
                        }
                        final PersonDetail person = ((OpenPersonResponse) result).getPersonDetail();
                        ActivityIntentTools.openPersonDetail(mActivity, person);
                    }
                });
            }
        } else {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
