/*
 * Plays a local audio file for a light app. The "localId" parameter is used as a filesystem path,
 * checked for existence, and passed to the AudioPlayService obtained once in the constructor.
 * Missing params or an empty id fail with error code -1, and a path that does not exist fails with
 * code 1. On success, the reply is sent right after play is called.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.AudioPlayService;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;

import java.io.File;

import org.json.JSONObject;

public class LocalFileOperation extends BaseOperation {

    /**
     * Fetched from ServiceFactory at construction and reused for every request this instance
     * handles.
     */
    private AudioPlayService fileService;

    public LocalFileOperation(Activity activity) {
        super(activity);
        fileService = ServiceFactory.getAudioPlayService();
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        mResp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        // A default of null makes a missing key give null, which TextUtils.isEmpty rejects the
        // same way as an empty string.
        String localId = params.optString("localId", null);
        if (TextUtils.isEmpty(localId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(-1);
            resp.sendNow();
            return;
        }

        // The path is taken from "localId" as-is, the same key under which RecordAudioOperation
        // returns a recording path; only existence is checked.
        File file = new File(localId);
        if (!file.exists()) {
            resp.setSuccess(false);
            resp.setErrorCode(1);
            resp.setError(ResourceUtils.getString(R.string.local_file_not_exist));
            resp.sendNow();
            return;
        }

        fileService.play(localId);
        resp.setSuccess(true);
        resp.sendNow();
    }
}
