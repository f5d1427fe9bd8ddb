/*
 * Bridges a JavaScript speech-recognition request to the shared SpeechRecognizeService and streams
 * each recognizer event back to the page as a JSON object tagged with a numeric status. dispose
 * refuses while the service is already listening; otherwise it leaves the response pending and, on
 * the main thread, registers this object as the callback and starts listening. Each SpeechCallback
 * method rebuilds jsonObject through putStatus, adds its own fields and resolves mResp. The object
 * unregisters itself when speech ends, and it asks for the record-audio permission, showing a
 * dialog if that is refused.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.Manifest;
import android.app.Activity;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.alnedex.im.R;
import com.galvonex.permission.ConfirmDialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音识别接口
 */
public class SpeechRecognizeOperation extends BaseOperation implements PermissionRequester, SpeechListener.SpeechCallback {

    /**
     * Holds only the payload of the latest event; putStatus replaces it on every callback, so it
     * is read only inside the callback that built it.
     */
    private JSONObject jsonObject;

    public SpeechRecognizeOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void dispose(JsRequest request, JsResponse response) throws Exception {
        // A second request while recognition is running fails at once rather than registering
        // another listener on the shared service.
        if (SpeechRecognizeService.getInstance().isListening()){
            mResp.setSuccess(false);
            mResp.setError("the speech recognize is listening");
        } else {
            begin();
        }
    }

    private void begin() {
        // The request is not answered here; results arrive later through the callback methods,
        // each of which resolves mResp.
        mResp.setPending(true);

        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                startRecognition();
            }
        });
    }

    private void startRecognition() {
        // Registering before startListening ensures the earliest events, such as begin of speech,
        // reach this object.
        SpeechRecognizeService.getInstance().register(this);
        SpeechRecognizeService.getInstance().startListening();
    }

    @Override
    public void onVolumeChanged(float percent) {
        // Status codes sent to the page are 1 begin, 2 end, 3 volume, 4 error and 5 result; a
        // volume event of 0.4 yields {"status":3,"percent":0.4}.
        if (putStatus(3)) {
            try {
                jsonObject.put("percent", percent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mResp.resolve(jsonObject);
        }
    }

    @Override
    public void onBeginOfSpeech() {
        if (putStatus(1)) {
            mResp.resolve(jsonObject);
        }
    }

    @Override
    public void onEndOfSpeech() {
        if (putStatus(2)) {
            mResp.resolve(jsonObject);
        }
        // Unregistering here means events after end of speech are no longer delivered to this
        // request.
        SpeechRecognizeService.getInstance().unregister(this);
    }

    @Override
    public void onResult(String result, boolean isLast, String allResult) {
        // isLast tells the page whether this partial result is final, and allResult carries the
        // text collected so far.
        if (putStatus(5)) {
            try {
                jsonObject.put("result", result);
                jsonObject.put("isLast", isLast);
                jsonObject.put("allResult", allResult);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mResp.resolve(jsonObject);
        }
    }

    @Override
    public void onError(String errorCode, String errorMessage) {
        if (putStatus(4)) {
            try {
                jsonObject.put("errorCode", "1");
                jsonObject.put("errorMessage", errorMessage);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mResp.resolve(jsonObject);
        }
    }

    /**
     * Starts a fresh payload holding only the status; it returns false only if that put throws, in
     * which case the caller skips resolving.
     */
    private boolean putStatus(int status) {

        jsonObject = new JSONObject();
        try {
            jsonObject.put("status", status);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        // Returning false after showing the record-permission dialog.
        ConfirmDialogUtils.showDialog(mActivity, null, ResourceUtils.getStringById(R.string.js_record_permission));
        return false;
    }
}
