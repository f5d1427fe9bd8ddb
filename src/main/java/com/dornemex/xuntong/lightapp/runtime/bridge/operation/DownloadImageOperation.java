/*
 * Downloads an image by server id, copies it into the light app's own file directory and replies
 * with the file id as localId. dispose validates the input, may show a shared loading dialog,
 * registers this object with the download service and starts the download. onDownloadSuccess and
 * onDownloadFailed both close that dialog and unregister. Success also checks that the downloaded
 * file exists and copies it into the app directory before replying.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.LoadingDialogHelper;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsRequest;
import com.dornemex.xuntong.lightapp.runtime.bridge.message.JsResponse;
import org.apache.commons.io.FileUtils;
import com.alnedex.im.R;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 下载图片
 * <p/>
 */

public class DownloadImageOperation extends AppAwareOperation implements LightAppUploadAndDownloadService.DownloadListener {

    private LightAppUploadAndDownloadService uploadService;

    DownloadImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void dispose(JsRequest req, JsResponse resp) throws Exception {
        super.dispose(req, resp);
        mResp.setPending(true);
        JSONObject params = req.getParams();
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            mResp.sendNow();
            return;
        }
        String serverId = params.optString("serverId", null);
        // isShowProgressTips defaults to 1. Any non-zero value only turns on the loading dialog,
        // and 0 still downloads without it.
        int showProgressTip = params.optInt("isShowProgressTips", 1);
        boolean canDownload = showProgressTip != 0;

        if (TextUtils.isEmpty(serverId)) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            resp.setErrorCode(1);
            mResp.sendNow();
            return;
        }
        // The dialog is a single shared instance, so it is shown only when it is not already
        // visible.
        if (canDownload && !LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().show(mActivity, ResourceUtils.getString(R.string.enterprise_sort_3));
        }
        uploadService = ServiceFactory.getLightAppUploadAndDownloadService();
        uploadService.register(this);
        uploadService.download(serverId, FileDownType.image, getAppId());
    }

    @Override
    public void onDownloadSuccess(String fileId, String filePath) {
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismiss();
        }
        // Unregistering comes before the file checks so that the early failure returns below still
        // leave the service without this listener.
        uploadService.unregister(this);
        File file = new File(filePath);
        if (!file.exists()) {
            mResp.onFail(ResourceUtils.getString(R.string.local_file_not_exist));
            return;
        }
        // The target path is the app directory string with fileId appended directly, with no
        // separator added here.
        String appfileDirPath = PathUtils.getAppFileDirPath(getAppId());
        File target = new File(appfileDirPath + fileId);
        // An existing file with the same name is deleted first and the File rebuilt, so the copy
        // replaces it.
        if (target.exists()) {
            target.delete();
            target = new File(appfileDirPath + fileId);
        }
        try {
            // A copy error fails the request with the exception message and skips the success
            // reply.
            FileUtils.copyFile(file, target);
        } catch (IOException e) {
            e.printStackTrace();
            mResp.onFail(e.getMessage());
            return;
        }
        mResp.setSuccess(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // localId is the file id, not a path, unlike the audio download, which returns the
            // path.
            jsonObject.put("localId", fileId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mResp.setData(jsonObject);
        mResp.sendNow();
    }

    @Override
    public void onDownloadFailed(String errorMsg) {
        if (LoadingDialogHelper.getInstance().isShowing()) {
            LoadingDialogHelper.getInstance().dismiss();
        }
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
