/*
 * Uploads a local video named by a JavaScript request, optionally compressing it first, and
 * reports the server's id back to the page. handle checks the request, resolves the file from
 * localId and the app id, registers this object as a transfer listener and then either uploads
 * straight away or goes through compressVideo. Compression writes into a per-app videoCompress
 * folder and, if it fails, the original file is uploaded instead. The upload success and failure
 * callbacks send the result and unregister this listener.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.os.SystemClock;
import android.text.TextUtils;

import com.iceteck.silicompressorr.VideoCompress;
import com.melvenix.android.bizservice.ServiceFactory;
import com.melvenix.android.bizservice.service.LightAppUploadAndDownloadService;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoUploadData;
import org.apache.commons.io.FilenameUtils;
import com.alnedex.im.R;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadOperation extends DataOperation<VideoUploadData, AppRequestArgs> implements LightAppUploadAndDownloadService.TransferListener, PermissionRequester {

    /**
     * Set in handle and reused by the compression callbacks and the upload callbacks to start
     * uploads and to unregister.
     */
    private LightAppUploadAndDownloadService uploadService;

    @Override
    protected void handle(VideoUploadData data, AppRequestArgs args) {
        // A null args gives a null app id, which is passed on unchanged to the file lookup, the
        // compression path and the upload.
        String appId = args != null ? args.getAppId() : null;
        // A missing request or empty localId fails before any file lookup.
        if (data == null || TextUtils.isEmpty(data.localId)) {
            onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }
        File file = LocalFileUtils.findLocalFile(mActivity, data.localId, appId);
        // A missing file is reported with code 404.
        if (!file.exists()) {
            onFail(404, ResourceUtils.getStringById(R.string.js_bridge_15));
            return;
        }

        uploadService = ServiceFactory.getLightAppUploadAndDownloadService();
        // Registering before any upload starts so the transfer callbacks reach this operation.
        uploadService.register(this);

        // Either branch ends in a single-file upload; only the file path differs.
        if (data.compress) {
            compressVideo(file.getAbsolutePath(), appId);
        } else {
            List<String> filePaths = new ArrayList<>();
            filePaths.add(file.getAbsolutePath());
            uploadService.uploadFiles(filePaths, true, appId, "temp");
        }
    }

    /**
     * 压缩视频
     */
    private void compressVideo(String absolutePath, final String appId) {
        if (!TextUtils.isEmpty(absolutePath)) {
            // For example, with a video at /x/clip.mp4 the compressed copy goes to the app folder
            // plus videoCompress/clip.mp4; the folder is created if absent.
            final String compressDir = PathUtils.getAppFilePath(appId) + "videoCompress" + File.separator;
            File dir = new File(compressDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            String name = FilenameUtils.getName(absolutePath);
            // Falls back to a time-based .mp4 name when the path yields no file name.
            if (TextUtils.isEmpty(name)) {
                name = SystemClock.currentThreadTimeMillis() + ".mp4";
            }
            final String CompressPath = compressDir + name;

            VideoCompress.compressVideoLow(absolutePath, CompressPath, new VideoCompress.CompressListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(CompressPath);
                    uploadService.uploadFiles(filePaths, true, appId, "temp");
                }

                @Override
                public void onFail() {
                    List<String> filePaths = new ArrayList<>();
                    filePaths.add(absolutePath);
                    uploadService.uploadFiles(filePaths, true, appId, "temp");
                }

                @Override
                public void onProgress(float percent) {

                }
            });
        }
    }

    @Override
    public void onUploadSuccess(String fileName, String serverId, String md5) {
        // Only fileName and serverId go to the page; md5 is received but not included.
        JSONObject res = new JSONObject();
        try {
            res.put("fileName", fileName);
            res.put("serverId", serverId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackSuccess(res);
        // Unregistering after a single success or failure means this operation handles one upload
        // result.
        uploadService.unregister(this);
    }

    @Override
    public void onUploadFailed(String error) {
        onFail(error);
        uploadService.unregister(this);
    }

    @Override
    public String[] requestPermission() {
        // Only network permissions are asked for; no storage permission is listed.
        return new String[]{
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE
        };
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        // Returning false on denial.
        return false;
    }
}
