/*
 * Opens the scanning screen from a JavaScript bridge request, passing a requested code format, and
 * returns the scanned text together with the format the scanner reports. dispose reads needResult,
 * closeWebView, isShowAlbum and "type". With needResult 1 it starts the scanner for a result under
 * RequestCodes.requestCodeScanQr, putting the options in the bundle; otherwise it starts the
 * scanner with no options. onActivityResult routes the matching request code to handleScanResult,
 * which answers through mResp.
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

/**
 * 提供扫描二维码/条形码功能，result by活动result.
 * Check {@link CameraFetureBizActivity} and
 * {@link ScanBizCardOperation} for more information.
 *
 */
public class ScanQrCodeWithTypeOperation extends BaseOperation implements ActivityResultListener {

    public ScanQrCodeWithTypeOperation(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        JSONObject joParams = req.getParams();
        // Pending because the scan result is answered later from onActivityResult; only missing
        // params are answered immediately.
        resp.setPending(true);
        if (joParams == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getStringById(R.string.js_bridge_2));
            resp.sendNow();
            return;
        }
        final int needResult = joParams.optInt("needResult");
        // Absent keys give needResult and closeWebView 0 and isShowAlbum true.
        final int closeWebView = joParams.optInt("closeWebView", 0);
        final boolean isShowAlbum = joParams.optBoolean("isShowAlbum", true);
        //扫码类型
        final String codeType = joParams.optString("type");

        if (needResult == 1) {
            Bundle bundle = new Bundle();
            bundle.putString("intent_is_from_type_key",
                    "is_from_lightapp");
            bundle.putString("intent_code_format_type",
                    codeType);
            bundle.putBoolean("intent_is_show_album",
                    isShowAlbum);

            ActivityIntentTools.startActivityForResult(mActivity,
                    CameraFetureBizActivity.class, bundle,
                    RequestCodes.requestCodeScanQr);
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
        if (resultCode == Activity.RESULT_OK) {
            String qrCodeStr = data
                    .getStringExtra("qrcode_string_data");
            // The format reported by the scanner may be null, in which case JSONObject.put leaves
            // no "type" key in the response.
            String codeType = data.getStringExtra("code_type");
            // An empty or missing code is reported as a failure.
            if (StringUtils2.isEmpty(qrCodeStr)) {
                // An empty code carries error code 1 here, the same as a cancelled scan.
                mResp.setErrorCode(1);
                mResp.setSuccess(false);
                mResp.sendNow();
                return;
            }
            // 处理扫描结果
            JSONObject res = new JSONObject();
            try {
                res.put("qrcode_str", qrCodeStr);
                res.put("type", codeType);
                mResp.setData(res);
                mResp.setSuccess(true);
                mResp.sendNow();
            } catch (JSONException e) {
                // A JSON error is reported with its message as the failure text.
                mResp.fail(e.getMessage());
                mResp.sendNow();
            }
        } else {
            // 失败
            mResp.setErrorCode(1);
            // Any result other than RESULT_OK, such as a cancelled scan, lands here.
            mResp.setSuccess(false);
            mResp.sendNow();
        }
    }
}
