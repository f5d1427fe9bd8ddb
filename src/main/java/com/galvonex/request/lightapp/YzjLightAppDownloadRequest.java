/*
 * A download request that changes only where the file lands. getFilePath picks a folder from the
 * file kind and app id, then LightAppFileUtils.getFilePath joins it with the base class's download
 * file info.
 */
package com.galvonex.request.lightapp;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.LightAppFileUtils;
import com.galvonex.utils.PathUtils;

/**
 * Downloads a light app's audio, video or image file into that app's folder for the kind.
 */
public class YzjLightAppDownloadRequest extends DownloadFileRequest {

    private final String appId;
    private final FileDownType fileDownType;

    public YzjLightAppDownloadRequest(KdFileInfo fileInfo, String appId, FileDownType fileDownType,
                                      DownloadCallback callback) {
        super(fileInfo, callback);
        this.appId = appId;
        this.fileDownType = fileDownType;
    }

    @Override
    public String getFilePath() {
        String dir;
        // Enum values are compared by identity, so a null fileDownType fails both tests without
        // throwing and falls to the app file folder, as does any kind other than audio and video.
        if (fileDownType == FileDownType.audio) {
            dir = LightAppFileUtils.getAudioDir(appId);
        } else if (fileDownType == FileDownType.video) {
            dir = LightAppFileUtils.getVideoDir(appId);
        } else {
            dir = PathUtils.getAppFilePath(appId);
        }
        return LightAppFileUtils.getFilePath(dir, getDownloadFileInfo());
    }
}
