/*
 * Dials a phone number for a bridge request. It marks the response pending, requires params with a
 * non-blank "phone" and fails with a resource message otherwise, then on the UI thread passes the
 * number to CommonUtils.callPhone and resolves with no data.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.commons.CommonUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONObject;

/**
 * 直接拨打电话
 *
 */
public class CallPhoneOperation extends BaseOperation {

    public CallPhoneOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        // Pending is set before any check, so every path below settles the response itself,
        // through either onFail or resolve.
        mResp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            mResp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // optString returns an empty string for a missing key, so an absent "phone" is rejected by
        // the isBlank check below.
        final String phone = params.optString("phone");
        if (StringUtils2.isBlank(phone)) {
            mResp.onFail(ResourceUtils.getString(R.string.phone_is_empty));
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.callPhone(mActivity, phone);
                // Resolve runs only after callPhone returns on the UI thread, not when dispose
                // returns.
                mResp.resolve(null);
            }
        });
    }
}
