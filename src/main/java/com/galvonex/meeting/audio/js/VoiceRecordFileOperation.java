/*
 * Handles the "voiceMeetingRecordFile" JS call. It reads an integer "type" from the request and
 * either opens the record folder, reports whether recording is enabled, or reports whether any
 * record file exists, optionally for a given channel. Each case answers with a one-field JSON
 * object through mResp, and an unknown type fails with a localized message.
 */
package com.galvonex.meeting.audio.js;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.galvonex.meeting.audio.VoiceMeetingResources;
import com.galvonex.meeting.audio.baceui.file.RecordFolderActivity;
import com.galvonex.meeting.audio.callback.AudioConfig;
import com.galvonex.meeting.audio.record.RecordFileHelper;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音会议
 * 录音js操作类
 */
public class VoiceRecordFileOperation extends BaseOperation {
    private static final String TAG = "a";

    private Activity activity;

    public VoiceRecordFileOperation(Activity activity, Object... args) {
        super(activity, args);
        this.activity = activity;
    }

    private final static String JS_RECORD_OPEN = "open";
    private final static String JS_RECORD_EXISTS = "exists";
    private final static String JS_RECORD_ENABLE = "enable";

    @Override
    public void dispose(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        // Marks the response as pending, so the reply is delivered through mResp.resolve or
        // mResp.onFail below.
        mResp.setPending(true);
        // Removes outdated records first, so the existence check in case 2 only sees current
        // files.
        RecordFileHelper.cleanOutdated();
        JSONObject params = jsRequest.getParams();
        // A missing "type" defaults to 0, which opens the record folder; a missing channelId
        // becomes an empty string.
        int op = params.optInt("type", 0);
        String channelId = params.optString("channelId");

        switch (op) {
            case 0:
                RecordFolderActivity.start(activity, channelId);
                sendResult(JS_RECORD_OPEN, true);
                break;
            case 1:
                sendResult(JS_RECORD_ENABLE, AudioConfig.getInstance().getPluginHelper().isEnable());
                break;
            // Reports existence: false if no files are listed, and true for any file when no
            // channel is given.
            case 2:
                File[] files = RecordFileHelper.listRecordFiles();
                if (files.length == 0) {
                    sendExistsResult(false);
                } else {
                    if (TextUtils.isEmpty(channelId)) {
                        sendExistsResult(true);
                    } else {
                        boolean exists = false;
                        for (File recordFile : files) {
                            // Matches by substring of the file name, so channelId "12" also
                            // matches a file named "rec_123". The first existing match ends the
                            // loop.
                            if (recordFile.exists() && recordFile.getName().contains(channelId)) {
                                exists = true;
                                break;
                            }
                        }
                        sendExistsResult(exists);
                    }
                }
                break;
            default:
                mResp.onFail(ResourceUtils.getString(VoiceMeetingResources.Strings.meeting_audio_record_js_fail));
                break;
        }
    }

    private void sendExistsResult(boolean exists) throws JSONException {
        sendResult(JS_RECORD_EXISTS, exists);
    }

    /**
     * Resolves with a single boolean field, for example {"exists":true} for sendResult("exists",
     * true).
     */
    private void sendResult(String fieldName, boolean resultStatus) throws JSONException {
        JSONObject object = new JSONObject();
        object.put(fieldName, resultStatus);
        Log.d(TAG, "onResponseSuccess: " + object.toString());
        mResp.resolve(object);
    }
}
