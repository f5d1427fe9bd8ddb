/*
 * Opens the scanning screen from a JavaScript bridge request and, when a result is requested,
 * returns the scanned text. dispose reads needResult, closeWebView and isShowAlbum. With
 * needResult 1 it starts the scanner for a result under RequestCodes.requestCodeScanQr; otherwise
 * it only starts it. onActivityResult routes the matching request code to handleScanResult, which
 * answers through mResp with the code under "qrcode_str" or a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.scan.CameraFetureBizActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanQRCodeOperation extends BaseOperation implements ActivityResultListener {

    public ScanQRCodeOperation(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject joParams = req.getParams();
        // Pending because the scan result is answered later from onActivityResult; only missing
        // params are answered immediately with sendNow.
        resp.setPending(true);
        if (joParams == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }
        // optInt gives 0 when the key is absent, so needResult and closeWebView are off by
        // default, while isShowAlbum defaults to true.
        final int needResult = joParams.optInt("needResult");
        final int closeWebView = joParams.optInt("closeWebView", 0);
        final boolean isShowAlbum = joParams.optBoolean("isShowAlbum", true);

        if (needResult == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_is_from_type_key",
                    "is_from_lightapp");
            bundle.putBoolean("intent_is_show_album",
                    isShowAlbum);

            ActivityIntentTools.startActivityForResult(mActivity, CameraFetureBizActivity.class, bundle, RequestCodes.requestCodeScanQr);
        } else {
            ActivityIntentTools.startActivity(mActivity, CameraFetureBizActivity.class);
        }

        // The web view activity is finished right after the launch, whether or not a result was
        // requested.
        if (closeWebView == 1) {
            mActivity.finish();
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.requestCodeScanQr) {
            handleScanResult(resultCode, data);
        }
        // Returns false even after handling the scan result.
        return false;
    }

    private void handleScanResult(int resultCode, Intent data) {
        // Any non-OK result, such as a cancelled scan, fails with error code 1; an OK result with
        // an empty code fails without setting an error code.
        if (resultCode == Activity.RESULT_OK) {
            String qrCodeStr = data
                    .getStringExtra("qrcode_string_data");
            // An empty or missing code is reported as a failure.
            if (StringUtils2.isEmpty(qrCodeStr)) {
                mResp.setSuccess(false);
                mResp.sendNow();
                return;
            }
            // 处理扫描结果
            JSONObject res = new JSONObject();
            try {
                res.put("qrcode_str", qrCodeStr);
                mResp.setData(res);
                mResp.setSuccess(true);
                mResp.sendNow();
            } catch (JSONException e) {
                // A JSON error is reported with its message as the failure text.
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        } else {
            mResp.setErrorCode(1);
            mResp.setSuccess(false);
            mResp.sendNow();
        }
    }
}
