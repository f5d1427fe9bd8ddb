/*
 * Starts liveness detection for a web page and returns its result over the bridge. Unlike the card
 * flow, it reads no parameters. dispose only checks the network and then starts DetectLauncher on
 * the main thread. The launcher's listener and onActivityResult for LIVENESS_REQUEST_CODE both
 * feed handleDetectResult, which serialises the DetectModel and sets success only for code "200".
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.function;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.config.AppConfig2;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.alnedex.livedetect.DetectListener;
import com.alnedex.livedetect.DetectLauncher;
import com.alnedex.livedetect.model.DetectModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活体检测
 */

public class LivenessDetectFunction extends BaseOperation implements ActivityResultListener {
    public LivenessDetectFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        // The response stays pending until handleDetectResult sends it, which may happen from the
        // detection callback.
        resp.setPending(true);

        // With no network, a "400" model is answered straight away and no detection activity is
        // started.
        if (!AppConfig2.isNetworkAvailable()) {
            handleDetectResult(new DetectModel("400", "", "网络不给力，请检查您的网络", "", "", ""));
            return;
        }

        // The launcher is created and started on the main thread, since it opens a detection
        // screen from mActivity.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DetectLauncher detector = new DetectLauncher(mActivity, new DetectListener() {
                    @Override
                    public void onDetectResult(DetectModel model) {
                        handleDetectResult(model);
                    }
                });

                detector.startLivenessDetection(RequestCodes.LIVENESS_REQUEST_CODE);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this flow's request code is handled. A cancelled or failed activity becomes a null
        // model, and false is returned whatever the code.
        if (requestCode == RequestCodes.LIVENESS_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                DetectModel model = (DetectModel) data.getSerializableExtra("data");

                handleDetectResult(model);
            } else {
                handleDetectResult(null);
            }
        }

        return false;
    }

    /**
     * A null model is sent through onFail with the generic message. Otherwise the code, image,
     * message, faceType, imageEnv and delta are always returned, and a JSON error is reported with
     * the exception message.
     */
    private void handleDetectResult(DetectModel model) {
        if (model == null) {
            mResp.onFail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("code", model.getCode());
            data.put("image", model.getImage());
            data.put("message", model.getMessage());
            data.put("faceType", model.getFaceType());
            data.put("imageEnv", model.getImageEnv());
            data.put("delta", model.getDelta());
            mResp.setData(data);
            if ("200".equals(model.getCode())) {
                mResp.setSuccess(true);
            } else {
                mResp.setSuccess(false);
            }
            mResp.sendNow();
        } catch (JSONException e) {
            mResp.fail(e.getMessage());
            mResp.sendNow();
        }

    }

}
