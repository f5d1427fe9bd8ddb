/*
 * Passes the requested screen orientation from a bridge request to an OrientationCallback that
 * TypedOperation supplies to dispatchImpl, then answers at once with the request's callback id as
 * the response data.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import org.json.JSONException;
import org.json.JSONObject;

public class RotateUIOperation extends TypedOperation<RotateUIOperation.OrientationCallback> {

    public RotateUIOperation(Activity mActivity, Object... args) {
        super(mActivity, args);
    }

    @Override
    protected void dispatchImpl(JsRequest req, JsResponse resp, OrientationCallback impl) {
        JSONObject joParam = req.getParams();
        // Null params fail the response with a parse-error message and leave the callback
        // untouched.
        if (joParam == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.analyse_params_error));
            return;
        }
        // optString yields an empty string when "orientation" is missing, and that value is passed
        // on unchanged.
        String orientation = joParam.optString("orientation");
        impl.setOrientation(orientation);
        JSONObject joData = new JSONObject();
        try {
            joData.put("callBackId", req.getCallbackId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        resp.setData(joData);
        resp.sendNow();
    }

    @Override
    protected Class<OrientationCallback> getImplClass() {
        return OrientationCallback.class;
    }

    @Override
    protected boolean shouldKeepCallback() {
        return true;
    }

    public interface OrientationCallback {
        void setOrientation(String orientation);
    }
}
