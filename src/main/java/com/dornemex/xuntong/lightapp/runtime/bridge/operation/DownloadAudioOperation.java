/*
 * Downloads an audio file by its server id for a JS bridge request and replies with the local file
 * path. dispose validates the parameters, registers this object as the download listener and
 * starts the download under the current app id. The reply is sent later from onDownloadSuccess or
 * onDownloadFailed, and each of them unregisters the listener after sending.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import com.alnedex.im.R;
import com.galvonex.filemanager.api.core.FileDownType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载音频
 * <p/>
 */

public class DownloadAudioOperation extends AppAwareOperation implements LightAppUploadAndDownloadService.DownloadListener {
    /**
     * Kept so the callbacks can unregister from the same service instance that dispose registered
     * on. It is null until a request passes validation.
     */
    private LightAppUploadAndDownloadService uploadService;

    DownloadAudioOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        // A missing params object, or an empty or absent serverId, is answered at once with error
        // code 1 and the generic bridge error string.
        mResp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            mResp.sendNow();
            return;
        }
        // The null default makes a missing key come back as null, which TextUtils.isEmpty rejects
        // just as it rejects an empty string.
        String serverId = params.optString("serverId", null);
        if (TextUtils.isEmpty(serverId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            mResp.sendNow();
            return;
        }
        uploadService = ServiceFactory.getLightAppUploadAndDownloadService();
        uploadService.register(this);
        uploadService.download(serverId, FileDownType.audio, getAppId());
    }

    @Override
    public void onDownloadSuccess(String fileId, String filePath) {
        mResp.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // localId here is the downloaded file's path itself, whereas the image operation
            // returns the file id of a copy.
            jsonObject.put("localId", filePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(jsonObject);
        mResp.sendNow();
        // Unregistering after the reply stops later download callbacks from reaching this finished
        // operation.
        uploadService.unregister(this);
    }

    @Override
    public void onDownloadFailed(String errorMsg) {
        mResp.setSuccess(false);
        mResp.setError(errorMsg);
        mResp.sendNow();
        uploadService.unregister(this);
    }

    @Override
    public void onDownloadProgress(String fileId, int total) {
        // 不处理进度
    }
}
