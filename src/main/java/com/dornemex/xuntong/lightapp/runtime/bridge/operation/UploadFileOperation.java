/*
 * Uploads one local file for a light app and returns the server id to JavaScript. dispose runs
 * AppAwareOperation's dispose first, marks the response pending and validates the "localId"
 * parameter. It then resolves localId to a file scoped to the current appId, registers this
 * operation as a transfer listener and uploads that single absolute path. The service answers
 * through onUploadSuccess or onUploadFailed. Each callback sends the response and unregisters the
 * listener.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.filemanager.icon.FileOpenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;

public class UploadFileOperation extends AppAwareOperation implements LightAppUploadAndDownloadService.TransferListener {
    /**
     * Assigned only after the file is validated; the callbacks use it to unregister, so they
     * depend on dispose having reached the upload.
     */
    private LightAppUploadAndDownloadService uploadService;

    UploadFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, final JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        JSONObject json = req.getParams();
        if (json == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // The null default makes an absent key yield null, which isEmpty rejects.
        String localId = json.optString("localId", null);

        if (TextUtils.isEmpty(localId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            resp.sendNow();
            return;
        }

        // The localId is resolved through FileOpenUtils against the app's id rather than used as a
        // raw path.
        File file = FileOpenUtils.findFile(getAppId(), localId);

        // Both a null result and a nonexistent file fail through onFail with a localized message;
        // no error code is set on this path.
        if (file == null || !file.exists()) {
            mResp.onFail(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }

        uploadService = ServiceFactory.getUploadService();
        uploadService.register(this);
        List<String> localIdList = new ArrayList<>();
        localIdList.add(file.getAbsolutePath());
        // The list always holds exactly one path, the resolved absolute file.
        uploadService.upload(localIdList, true, getAppId(), "temp");
    }

    @Override
    public void onUploadSuccess(String file, String fileId, String fId) {
        mResp.setSuccess(true);
        JSONObject data = new JSONObject();
        try {
            // Only fileId is returned, as "serverId"; the other callback arguments are not sent to
            // JS.
            data.put("serverId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(data);
        mResp.sendNow();
        uploadService.unregister(this);
    }

    @Override
    public void onUploadFailed(String error) {
        mResp.setSuccess(false);
        mResp.setError(error);
        mResp.sendNow();
        // Unregisters after replying, so a later upload by the service does not call back into
        // this finished operation.
        uploadService.unregister(this);
    }

}
