/*
 * Takes the "phone" parameter, hands it to SecretPhoneManager to decrypt and answers the page with
 * {"phone": result} from the callback. The answer is marked pending before the call, so it stays
 * open until onResult resolves or fails it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.AppAwareOperation;
import com.galvonex.oppobiz.secret.SecretPhoneManager;

import org.json.JSONObject;

/**
 * "decryptPhone": answers the page with the plain form of the phone number it sends as "phone".
 * An empty result from SecretPhoneManager is a failure.
 */
public class DecryptPhoneOperation extends AppAwareOperation {
    public DecryptPhoneOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        JSONObject params = req.getParams();
        String phone = params == null ? null : params.optString("phone");
        // A missing params object, a missing key or an empty string all fail here, before anything
        // is pending.
        if (TextUtils.isEmpty(phone)) {
            resp.onFail("phone is empty");
            return;
        }
        mResp.setPending(true);
        SecretPhoneManager.getInstance().decrypt(phone, new SecretPhoneManager.PhoneDecryptCallback() {
            @Override
            public void onResult(String result) {
                // A null or empty decrypt result counts as a failure.
                if (TextUtils.isEmpty(result)) {
                    mResp.onFail("decrypt failed");
                    return;
                }
                try {
                    mResp.resolve(new JSONObject().put("phone", result));
                } catch (Exception e) {
                    mResp.onFail(e.getMessage());
                }
            }
        });
    }
}
