/*
 * Opens the camera scanner activity for a bridge call and turns its activity result into the
 * page's response. dispose picks one of three scanner setups from the method name and the request
 * params, storing the params in fields. onActivityResult, called back for the same request code,
 * reads those fields and mReq to choose the reply format. The response stays pending between the
 * two calls.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.util.ActivityIntentTools;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.RequestCodes;
import com.galvonex.func.jsbridge.h5.bridge.ADH5Result;
import com.galvonex.scan.CameraFetureBizActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码、条形码扫码
 * 参数：
 * {
 * "intervalTime": 100, 扫描间隔，默认1000
 * "targetCount": 1， 连续扫描的目标个数，默认1
 * "consequent": true false 连续扫描，默认false
 * }
 * 连续扫描时返回结果数组；scanOrcode 返回 {"data": 结果}，其余返回只含一个结果的数组。
 */
public class ScanQrCode extends BaseOperation implements ActivityResultListener {


    /**
     * Scan settings kept from dispose for handleScanResult; they keep their previous values when a
     * request has no params.
     */
    long intervalTime = 1000;

    int targetCount = 1;

    boolean consequent = false;

    public ScanQrCode(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void dispose(JsRequest jsreq, JsResponse resp) throws Exception {
        mResp.setPending(true);
        // scanOrcode ignores params and launches the scanner with its own source tag and no extra
        // options.
        if ("scanOrcode".equalsIgnoreCase(jsreq.getMethod())) {
            Bundle extras = new Bundle();
            extras.putString("intent_is_from_type_key", "is_from_lightap_parse");
            ActivityIntentTools.startActivityForResult(mActivity, CameraFetureBizActivity.class, extras, RequestCodes.requestCodeScanQr);
        } else {
            JSONObject params = jsreq.getParams();
            // Missing params leave the current field values in place; a present params object
            // resets each missing key to its default.
            if (params != null) {
                intervalTime = params.optLong("intervalTime", 1000);
                targetCount = params.optInt("targetCount", 1);
                consequent = params.optBoolean("consequent", false);
            }
            // Continuous mode hides the album and passes the interval and target count through to
            // the scanner.
            if (consequent) {
                Bundle extras = new Bundle();
                extras.putString("intent_is_from_type_key", "is_from_lightapp");
                extras.putBoolean("intent_is_show_album", false);
                extras.putBoolean("intent_is_multi_scan", true);
                extras.putLong("intent_is_multi_intervalTime", intervalTime);
                extras.putInt("intent_is_multi_targetCount", targetCount);
                ActivityIntentTools.startActivityForResult(mActivity, CameraFetureBizActivity.class, extras, RequestCodes.requestCodeScanQr);
            } else {
                // Single-scan mode shows the album option.
                Bundle extras = new Bundle();
                extras.putString("intent_is_from_type_key", "is_from_lightapp");
                extras.putBoolean("intent_is_show_album", true);
                ActivityIntentTools.startActivityForResult(mActivity, CameraFetureBizActivity.class, extras, RequestCodes.requestCodeScanQr);
            }
        }
    }

    @Override
    public boolean onActivityResult(int reqCode, int resCode, Intent data) {
        // Results for other request codes are ignored; false is returned in every case.
        if (reqCode == RequestCodes.requestCodeScanQr) {
            handleScanResult(resCode, data);
        }
        return false;
    }

    private void handleScanResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Continuous scans read the string list and reply with a JSON array, so codes "A" and
            // "B" become ["A","B"]; a missing list is an error.
            if (consequent) {
                List<String> resultList = data.getStringArrayListExtra("qrcode_list_data");
                if (resultList != null) {
                    JSONArray resultArray = new JSONArray();
                    for (String result : resultList) {
                        resultArray.put(result);
                    }
                    ADH5Result.sendSuccessResultToH5Format(mResp, resultArray.toString());
                } else {
                    ADH5Result.sendErrorResultToH5(mResp);
                }
                return;
            }
            // Single scans read one string; scanOrcode wraps it as {"data": "A"}, while other
            // methods send ["A"].
            String imageUri = data.getStringExtra("qrcode_string_data");
            if (!StringUtils2.isEmpty(imageUri)) {
                try {
                    if ("scanOrcode".equalsIgnoreCase(mReq.getMethod())) {
                        JSONObject res = new JSONObject();
                        res.put("data", imageUri);
                        ADH5Result.sendSuccessResultToH5Format(mResp, res.toString());
                    } else {
                        JSONArray images = new JSONArray();
                        images.put(imageUri);
                        ADH5Result.sendSuccessResultToH5Format(mResp, images.toString());
                    }
                } catch (JSONException e) {
                    ADH5Result.sendErrorResultToH5(mResp);
                }
            }
        } else {
            // Cancel or any other non-OK result code is reported as an error.
            ADH5Result.sendErrorResultToH5(mResp);
        }
    }


}
