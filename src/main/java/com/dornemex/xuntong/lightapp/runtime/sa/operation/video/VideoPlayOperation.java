/*
 * Opens a local video in the preview screen when a web page asks. The localId is resolved against
 * the app's files, and a missing payload or file is reported as a failure. Success is reported as
 * soon as the preview start is posted, before it runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.video;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.DataOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.video.VideoPlayData;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.AppRequestArgs;
import com.dornemex.xuntong.lightapp.runtime.sa.callback.PermissionRequester;
import com.alnedex.im.R;
import com.galvonex.camera.ui.activity.CompleteVideoActivity;
import com.galvonex.utils.LocalFileUtils;

import java.io.File;

public class VideoPlayOperation extends DataOperation<VideoPlayData, AppRequestArgs>
        implements PermissionRequester {

    /**
     * Holds the resolved absolute path so the posted runnable can read it after handle returns.
     */
    private String localPath;

    @Override
    protected void handle(final VideoPlayData videoPlayData, AppRequestArgs args) {

        // appId is null when no request args are given, and the file lookup then runs with null.
        final String appId = args == null ?  null:args.getAppId();
        if (videoPlayData != null && !TextUtils.isEmpty(videoPlayData.localId)) {

            File localFile = LocalFileUtils.findLocalFile(MelvenixApplication.getContext(), videoPlayData.localId, appId);
            if (!localFile.exists()) {
                onFail(ResourceUtils.getStringById(R.string.local_file_not_exist));
                return;
            }

            if (localFile.exists()) {
                localPath = localFile.getAbsolutePath();
            }

            mUiHandler.post(new Runnable() {
                @Override
                public void run() {
                    CompleteVideoActivity.startPreview(
                            mActivity,
                            localPath,
                            1
                    );
                }
            });
            // Success carries no data and does not wait for the player to open.
            callbackSuccess(null);
        } else {
            onFail(ResourceUtils.getStringById(R.string.js_bridge_2));
        }
    }

    @Override
    public String[] requestPermission() {
        // Playback asks for no runtime permissions.
        return new String[0];
    }

    @Override
    public boolean onRequestPermissionFail(String[] permissions) {
        return false;
    }
}
