/*
 * Launches the business-card scanner for a bridge request and answers when its activity result
 * comes back. dispose marks the response pending and starts the scanner on the main thread with
 * requestCodeScanInfoCard; onActivityResult then merges the recognized card JSON with the cropped
 * card image as base64 JPEG and sends it, or sends a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.ActivityResultListener;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.common.util.ImageSaver;
import com.galvonex.log.Logger2;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.utils.BitmapUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提供扫描名片的接口, result by activityResult.
 * Check {@link CameraFetureBizActivity} for more information.
 */
public class ScanBizCardOperation extends BaseOperation implements ActivityResultListener {

    public ScanBizCardOperation(Activity mActivity) {
        super(mActivity);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        mResp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CameraFetureBizActivity.startCardForResult(mActivity, RequestCodes.requestCodeScanInfoCard);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK together with this request code counts as success; any other call,
        // including a result for another request code, sends the failure in the else branch. The
        // method returns false in every case.
        if (resultCode == Activity.RESULT_OK
                && requestCode == RequestCodes.requestCodeScanInfoCard) {

            String jsonData = data.getStringExtra("INFO_CARD_JSON_DATA");
            String infoImgUrl = data
                    .getStringExtra("INFO_CARD_CUT_IMG_PATH");

            File imgFile = new File(infoImgUrl);
            String imgData = "";
            // When the cropped image file is missing, imgData stays an empty string and the card
            // data is still sent.
            if (imgFile.exists()) {
                // Size in whole kilobytes for the log, by integer division, e.g. 2560 bytes logs
                // 2.
                long len = imgFile.length() / 1024;
                Logger2.warn("asos", "imgPath = " + infoImgUrl + " imgSize = " + len);
                Bitmap imgBitmap = ImageSaver.decodeBitmap(imgFile);
                imgData = BitmapUtils.bitmapToJpegBase64(imgBitmap);
            }

            mResp.setSuccess(true);
            mResp.setError("");
            // Error code 1 is set on this success path as well as on both failure paths.
            mResp.setErrorCode(1);

            try {
                JSONObject joResult = new JSONObject(jsonData);
                joResult.put("imgData", imgData);
                mResp.setData(joResult);
                mResp.sendNow();
            } catch (JSONException e) {
                // If the card JSON cannot be parsed, the failure message is the card-recognition
                // error with a JSON parse suffix.
                mResp.setSuccess(false);
                mResp.setError(ResourceUtils.getStringById(R.string.card_recognize_error) + "：JSON parse error");
                mResp.setErrorCode(1);
                mResp.sendNow();
                e.printStackTrace();
            }
        } else {
            mResp.setSuccess(false);
            mResp.setError(ResourceUtils.getStringById(R.string.card_recognize_error));
            mResp.setErrorCode(1);
            mResp.sendNow();
        }
        return false;
    }
}
