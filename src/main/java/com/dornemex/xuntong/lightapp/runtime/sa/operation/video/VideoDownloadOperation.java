/*
 * Delivers a server-side video to a web page as a local file. handle checks the requested serverId
 * and answers at once if a non-empty copy is already on disk. Otherwise it downloads the file into
 * the app directory using the network SDK's open token, reporting percentage progress along the
 * way. Both the cached and the downloaded paths end in sendVideoInfo, which makes a thumbnail in
 * the app directory and returns its id, the file size and the duration.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.Manifest;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.download.core.engine.DownloadEngine;
import com.download.core.request.DownloadListener;
import com.download.core.request.DownloadRequest;
import com.melvenix.android.config.AppConfig;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoDownloadData;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.alnedex.im.R;
import com.galvonex.common.util.FileUtils4;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.sdk.SdkHolder;
import com.galvonex.utils.LocalFileUtils;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoDownloadOperation extends
        DataOperation<VideoDownloadData, AppRequestArgs> implements
        PermissionRequester {

    private final String TAG = getClass().getSimpleName();

    private DownloadEngine downloader;

    public VideoDownloadOperation() {
        // The download engine is taken from the shared SDK holder once per operation instance, and
        // start runs the request on it.
        downloader = SdkHolder.getInstance().getSdk();
    }

    @Override
    protected void handle(final VideoDownloadData data, AppRequestArgs args) {

        final String appId = args != null ? args.getAppId() : null;
        // A missing payload, an empty serverId, or one that resolves outside the app directory is
        // refused before anything touches disk or network.
        if (data == null || TextUtils.isEmpty(data.serverId)
                || !isInsideAppDir(appId, data.serverId)) {
            onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
            return;
        }

        File localFile = LocalFileUtils.findLocalFile(MelvenixApplication.getContext(), data.serverId, appId);
        String encode = data.md5;
        // A literal "null" string for md5 is treated as no checksum, so md5(null) is passed
        // instead of that text.
        if (encode != null && encode.equalsIgnoreCase("null")) {
            encode = null;
        }

        // A zero-length file counts as absent and is downloaded again.
        if (localFile.exists() && localFile.length() > 0) {  //同名视频可能存在的情况
            sendVideoInfo(data.serverId, buildLocalPath(data, appId), appId);
            return;
        }

        // The file id and the account's network id are filled into the download endpoint on the
        // configured host.
        final String downloadUrl = String.format(
                AppConfig.host + "/docrest/doc/user/downloadfile?fileId=%s&networkId=%s",
                data.serverId,
                AccountHelper.getNetworkId()
        );

        NetworkSdkContext context = NetworkSdkContext.getInstance();

        String token = context.getOpenToken();
        Map<String, String> headers = new HashMap<>(2);
        headers.put("openToken", token);
        headers.put("Accept-Encoding", "gzip");

        // The file is saved into the same app directory that buildLocalPath and the thumbnail code
        // later use.
        DownloadRequest.create().headers(headers)
                .skipNetworkCheck(true)
                .md5(encode)
                .fileSize(data.fileSize)
                .fileId(data.serverId)
                .saveDir(PathUtils.getAppDir(appId))
                .url(downloadUrl)
                .listener(new DownloadListener() {
                    @Override
                    public void onFailed(String message, int status) {
                        Log.e(TAG, "freeloadFailed status:" + status);
                        onFail("status:" + status + " | " + message);
                    }

                    @Override
                    public void onCompleted(String dir_id, int downloadType) {
                        sendVideoInfo(data.serverId, buildLocalPath(data, appId), appId);
                    }

                    @Override
                    public void onProgress(String dir_id, int downloadType, long progress, long total) {
                        JSONObject result = new JSONObject();
                        try {
                            result.put("serverId", data.serverId);
                            result.put("message", dir_id);
                            // Progress is an integer percentage. For example, 512 of 2048 bytes
                            // gives 51200 / 2048 = 25. When total is 0 the field is left out,
                            // which avoids dividing by zero.
                            if (total != 0) {
                                result.put("progress", (progress * 100) / total);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Progress goes out with status progress and code 307, apart from the
                        // final callbackSuccess.
                        callbackSuccessWithCode("progress", "307", result);
                    }
                }).start(downloader);
    }

    private String buildLocalPath(VideoDownloadData data, String appId) {
        return PathUtils.getAppDir(appId) + data.serverId;
    }

    /**
     * Resolves both the app directory and the joined path canonically, so segments such as ../ are
     * collapsed before the paths are compared. The trailing separator matters: with base /d/app, a
     * sibling path /d/app2/f must not pass, so the prefix tested is /d/app/. Any IOException
     * counts as outside.
     */
    private static boolean isInsideAppDir(String appId, String fileName) {
        try {
            String dir = PathUtils.getAppDir(appId);
            String base = new File(dir).getCanonicalPath();
            String target = new File(dir + fileName).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private void sendVideoInfo(String serverId, String filePath, String appId) {

        File file = new File(filePath);
        if (!file.exists()) {
            onFail(ResourceUtils.getStringById(R.string.local_file_not_exist));
            return;
        }

        Bitmap bmp = ImageFileUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
        // This stays null when no frame could be extracted; JSONObject.put with a null value then
        // leaves thumbnailId out of the result.
        String thumbnailLocalId = null;
        if (bmp != null) {
            // The timestamp gives repeated calls for the same serverId distinct thumbnail names.
            thumbnailLocalId = serverId + "_" + System.currentTimeMillis() + ".jpg";
            ImageFileUtils.saveBitmap(true, bmp, 0, PathUtils.getAppDir(appId) + thumbnailLocalId);
        }

        int duration = FileUtils4.getVideoDuration(file.getPath());
        JSONObject result = new JSONObject();
        try {
            result.put("localId", serverId);
            result.put("size", file.length());
            result.put("thumbnailId", thumbnailLocalId);
            result.put("duration", duration);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callbackSuccess(result);
    }

    @Override
    public String[] requestPermission() {
        return new String[]{Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }


}
