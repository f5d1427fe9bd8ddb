/*
 * Ends a voice recording for a bridge call and reports the result asynchronously. dispose marks
 * the response pending, registers this operation as the RecordService listener, and asks the
 * service on the main thread to stop recording with a captured start time. The service then calls
 * back onRecordStop or onError. Each callback fills the response, sends it unless isContinue is
 * set, and unregisters the listener.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;

import com.melvenix.android.bizservice.IRecordService;
import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.RecordService;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class RecordVoiceOperation extends BaseOperation implements IRecordService.RecordListener {

    private RecordService recordService;
    /**
     * Holds the result built by the most recent onRecordStop; package-visible.
     */
    JSONObject jsonObject;

    public RecordVoiceOperation(Activity activity) {
        super(activity);
        recordService = (RecordService) ServiceFactory.getRecordService();
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        resp.setPending(true);
        // Captured before posting, so the time passed to stopRecording is taken when the request
        // arrives, not when the main thread runs the runnable.
        long startTime = System.currentTimeMillis();
        // Registering before the stop is posted means the stop callbacks have a listener to reach.
        recordService.register(this);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                recordService.stopRecording(false, startTime);
            }
        });
    }

    @Override
    public void onError(IRecordService.ErrorType type, String msg, boolean isContinue) {
        mResp.setSuccess(false);
        mResp.setError(msg);
        // Permission errors map to 100, other errors to 101 and record errors to 200; any other
        // type leaves the code unset.
        switch (type) {
            case PERMISSION_ERROR:
                mResp.setErrorCode(100);
                break;
            case OTHER_ERROR:
                mResp.setErrorCode(101);
                break;
            case RECORD_ERROR:
                mResp.setErrorCode(200);
                break;
        }
        // With isContinue true the response is filled but not sent, while the listener is still
        // unregistered below.
        if (!isContinue)
            mResp.sendNow();
        recordService.unregister(this);
    }

    @Override
    public void onRecordStop(String localId, long Len, String format, long size, boolean isContinue, int playingTime) {
        //创建json格式化
        jsonObject = new JSONObject();
        try {
            jsonObject.put("localId", localId);
            jsonObject.put("len", Len);
            jsonObject.put("format", format);
            jsonObject.put("size", size);
        } catch (JSONException e) {
        e.printStackTrace();
        }

        // The reply is sent only when isContinue is false; otherwise the JSON is kept in
        // jsonObject only.
        if (!isContinue) {
            ArrayList<String> localIds = new ArrayList<String>();
            localIds.add(localId);
            mResp.setSuccess(true);
            mResp.setData(jsonObject);
            mResp.sendNow();
        }
        recordService.unregister(this);
    }
}
