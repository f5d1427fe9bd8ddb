/*
 * Opens the check-in feedback screen and reports whether the user completed it. dispose reads
 * feedbackType, signId and a comma-separated list of reasons. It then launches
 * MobileCheckInFeedbackActivity on the main thread with requestCodeSlot31. onActivityResult
 * answers with data holding the callback id, and marks success only for that request code together
 * with RESULT_OK.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.checkin.activity.MobileCheckInFeedbackActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class StartSignFeedbackOperation extends BaseOperation implements ActivityResultListener {

    /**
     * Package-private, so only code in this package can create the operation.
     */
    StartSignFeedbackOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(final JsRequest req, final JsResponse resp) throws Exception {
        JSONObject params = req.getParams();

        // A null params object fails before the response is made pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        resp.setPending(true);
        final String feedbackType = params.optString("feedbackType");
        final String signId = params.optString("signId");
        String exceptionFeedbackReason = params.optString("exceptionFeedbackReason");
        final ArrayList<String> fr = new ArrayList<>();
        // split drops trailing empty parts but keeps inner ones, so "a,,b," becomes ["a", "",
        // "b"]. A missing key gives "" and leaves the list empty.
        if (exceptionFeedbackReason != null && !exceptionFeedbackReason.isEmpty()) {
            fr.addAll(Arrays.asList(exceptionFeedbackReason.split(",")));
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                MobileCheckInFeedbackActivity.launch(mActivity, signId, feedbackType, fr, RequestCodes.requestCodeSlot31);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result that reaches here is answered. A different request code or result code is
        // reported as a failure with the feedback error text.
        JSONObject result = new JSONObject();
        try {
            // The callback id comes from the stored request mReq; if the put fails, the data is
            // sent without it.
            result.put("callBackId", mReq.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (RequestCodes.requestCodeSlot31 == requestCode && Activity.RESULT_OK == resultCode) {
            mResp.setSuccess(true);
        } else {
            mResp.setSuccess(false);
            mResp.setError(ResourceUtils.getStringById(R.string.check_in_feedback_error));
        }
        mResp.setData(result);
        mResp.sendNow();
        return false;
    }
}
