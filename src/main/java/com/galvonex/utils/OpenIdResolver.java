/*
 * start sends one request that carries the open id and the current open token, and the reply's
 * callback chooses between onResolved and onError. Nothing is called back when the activity is
 * null or finishing by the time the reply arrives.
 */
package com.galvonex.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.message.openserver.OpenPersonRequest;
import com.dornemex.eas.eclite.message.openserver.OpenPersonResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.EcliteRequestSender;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.ui.async.ResultCallback;
import com.dornemex.emp.storage.prefs.EmpAccountManager;

/**
 * Resolves an open id to the person id of this company. A reply without a person means the open
 * id is invalid; a failed request is reported as not invalid.
 */
public class OpenIdResolver {

    public interface Callback {
        void onResolved(String personId);

        void onError(boolean isInvalid);
    }

    private final Activity activity;
    private final Callback callback;

    public OpenIdResolver(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start(String openId) {
        OpenPersonRequest request = new OpenPersonRequest();
        request.setOId(openId);
        request.setToken(EmpAccountManager.getInstance().getOpenToken());
        EcliteRequestSender.send(request, new OpenPersonResponse(), new ResultCallback() {
            @Override
            public void onResult(Object result) {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Every result is read as an InviteResult, and an ok one as the OpenPersonResponse
                // passed to send.
                InviteResult res = (InviteResult) result;
                PersonDetail person = res.isOk() ? ((OpenPersonResponse) res).getPersonDetail() : null;
                if (person != null) {
                    callback.onResolved(person.id);
                } else {
                    // isOk() is true here only when the reply succeeded without a person, and that
                    // case is reported as an invalid open id.
                    callback.onError(res.isOk());
                }
            }
        });
    }
}
