/*
 * Records audio for a bridge call. It reads a maximum duration in minutes, checks the record-audio
 * permission on the main thread, and when access is granted shows RecordEditerDialog with this
 * object as its listener. The dialog's callbacks finish the call, either resolving with the file
 * path, length, format and size or failing with the dialog's message. durationMinutes is set in
 * dispose and read later by startRecording, so dispose must run first.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;

import com.melvenix.android.recordediter.RecordEditerDialog;
import com.melvenix.android.recordediter.RecordEditerListener;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.permission.ConfirmDialogUtils;
import com.galvonex.utils.RecordPermissionUtils;
import com.galvonex.utils.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 录制音频功能
 *
 */
public class RecordAudioOperation extends AppAwareOperation implements RecordEditerListener {

    /***
     * 最长录制时间分钟为单位，默认为1
     */
    private int durationMinutes;

    public RecordAudioOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);

        JSONObject params = req.getParams();
        // Without params it returns after setting the error and before marking the response
        // pending.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // duration arrives as a string, and an empty or missing value means 1 minute; a
        // non-numeric value makes Integer.parseInt throw NumberFormatException out of dispose.
        String duration = params.optString("duration");
        if (!TextUtils.isEmpty(duration)) {
            durationMinutes = Integer.parseInt(duration);
        } else {
            durationMinutes = 1;
        }

        resp.setPending(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // API 23 and above use runtime permissions; older versions check recording access
                // through RecordPermissionUtils instead.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (ConfirmDialogUtils.hasPermission(mActivity, Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {//申请权限
                        // The call does not wait for the user's answer: it requests the permission
                        // with code 1 and fails at once with code 100, so the page must call again
                        // after access is granted.
                        ConfirmDialogUtils.requestPermissions(mActivity, 1, new String[]{Manifest.permission.RECORD_AUDIO});
                        mResp.setSuccess(false);
                        mResp.setErrorCode(100);
                        mResp.setError(ResourceUtils.getString(R.string.no_permission));
                        mResp.sendNow();
                    }
                } else {
                    RecordPermissionUtils.checkRecordPermission(new RecordPermissionUtils.Callback() {
                        @Override
                        public void onResult(boolean hasPermission) {
                            if (hasPermission) {
                                startRecording();
                            } else {
                                mResp.setSuccess(false);
                                mResp.setErrorCode(100);
                                mResp.setError(ResourceUtils.getString(R.string.no_permission));
                                mResp.sendNow();
                            }
                        }
                    });
                }
            }
        });
    }

    private void startRecording() {
        String localPath = PathUtils.getRecordPath(getAppId());
        RecordEditerDialog dialog = new RecordEditerDialog(mActivity);
        dialog.setPath(localPath);
        dialog.setRecordListener(RecordAudioOperation.this);
        // The limit passed is minutes times 60: a duration of "2" gives 120, and the default gives
        // 60.
        dialog.setMaxDuration(durationMinutes * 60);
        dialog.show();
    }

    @Override
    public void onRecordSuccess(String path, long duration, String format, long size) {
        // path becomes localId; a JSONException is only logged, and the partly filled result is
        // still resolved.
        JSONObject result = new JSONObject();
        try {
            result.put("localId", path);
            result.put("len", duration);
            result.put("format", format);
            result.put("size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mResp.resolve(result);
    }

    @Override
    public void onRecordFail(String info) {
        mResp.onFail(info);
    }

}
