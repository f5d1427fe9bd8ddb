/*
 * A DownloadFileRequest whose file path is built by PathUtils from the download directory and the
 * request's file info; the info and callback are handed unchanged to the parent constructor.
 */
package com.galvonex.camera.business.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.DownloadFileRequest;
import com.galvonex.utils.PathUtils;

public class VideoDownloadRequest extends DownloadFileRequest {

    public VideoDownloadRequest(KdFileInfo info, AbsDownloadFileRequest.DownloadCallback callback) {
        super(info, callback);
    }

    @Override
    public String getFilePath() {
        return PathUtils.buildFilePath(PathUtils.getDownloadDir(), getDownloadFileInfo());
    }
}
