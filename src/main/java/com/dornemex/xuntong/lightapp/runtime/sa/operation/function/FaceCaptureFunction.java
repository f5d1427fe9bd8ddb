/*
 * Runs a camera-based card recognition flow for a web page and returns its result over the bridge.
 * dispose validates the parameters, checks the network, chooses a camera type from faceType and
 * starts DetectLauncher on the main thread. Both the launcher's listener and onActivityResult for
 * FACE_CAPTURE_REQUEST_CODE pass a DetectModel to handleDetectResult. That method copies the
 * model's fields into JSON and marks success only when the code is "200".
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
 * 人脸采集
 */

public class FaceCaptureFunction extends BaseOperation implements ActivityResultListener {
    public FaceCaptureFunction(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        final String faceType = params.optString("faceType");
        Object cardClearObj = params.opt("cardClear");
        Object cardIsIdCardObj = params.opt("cardIsIdCard");
        double cardClear = 0;
        double cardIsIdCard = 0;
        // Only a Double counts. A whole-number JSON value such as 1 parses as an Integer and
        // leaves the default of 0.
        if (cardClearObj != null && cardClearObj instanceof Double) {
            cardClear = (double) cardClearObj;
            if (cardClear >= 0 && cardClear <= 1) {

            }
        }

        if (cardIsIdCardObj != null && cardIsIdCardObj instanceof Double) {
            cardIsIdCard = (double) cardIsIdCardObj;
            if (cardIsIdCard >= 0 && cardIsIdCard <= 1) {

            }
        }

        // "front" selects 1. Any other value selects 2, including a missing faceType, which
        // optString turns into an empty string.
        int cameraType = "front".equals(faceType) ? 1 : 2;

        // With no network, a locally built model with code "400" goes through the normal result
        // path. The page receives the same data shape, with success false.
        if (!AppConfig2.isNetworkAvailable()) {
            handleDetectResult(new DetectModel("400", "", "网络不给力，请检查您的网络", "", "", ""));
            return;
        }

        // A final copy lets the anonymous Runnable read the camera type.
        final int cameraType1 = cameraType;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                DetectLauncher detector = new DetectLauncher(mActivity, new DetectListener() {
                    @Override
                    public void onDetectResult(DetectModel model) {
                        handleDetectResult(model);
                    }
                });

                // The request code is what lets onActivityResult recognise the activity result
                // from this flow.
                detector.startIdCardRecognition(cameraType1, 0.5, 0.5, RequestCodes.FACE_CAPTURE_REQUEST_CODE);
            }
        });
    }

    /**
     * Results with other request codes are ignored, and false is returned in every case.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.FACE_CAPTURE_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The result model is read from the "data" extra. Any result code other than
                // RESULT_OK is reported as a failure with the generic message.
                DetectModel model = (DetectModel) data.getSerializableExtra("data");

                handleDetectResult(model);
            } else {
                handleDetectResult(null);
            }
        }

        return false;
    }

    /**
     * A null model fails with the generic bridge message. A model with any code other than "200"
     * still sends all its fields, so the page can read the message text, for example in the "400"
     * no-network case.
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
