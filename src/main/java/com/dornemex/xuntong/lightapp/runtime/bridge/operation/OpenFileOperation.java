/*
 * Handles a bridge call carrying an "eid" parameter. When the eid is non-blank, the app switches
 * to that company through ActivityIntentTools and the current screen is closed through FoldUtils.
 * A null parameter object or a blank eid instead marks the response failed with a localized error,
 * without marking it pending.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.foldablescreen.utils.FoldUtils;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.alnedex.im.R;

import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class OpenFileOperation extends BaseOperation {
    public OpenFileOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // optString returns an empty string when the key is absent, so a missing eid reaches the
        // else branch below.
        String eid = json.optString("eid");
        if (!StringUtils2.isBlank(eid)) {
            ActivityIntentTools.switchCompany(
                    mActivity,
                    eid
            );
            // Closes the current screen after the switch has been started.
            FoldUtils.finishSelf();
        } else {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
