/*
 * Downloads the file described by a KdFileInfo through the DownloadFileRequest parent, using the
 * TimeMaster.MEDIUM setting and a target path from StorageQuery.getDownloadPath.
 */
package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.helper.StorageQuery;
import com.galvonex.networksdk.request.Request;

public class YzjDocumentDownloadRequest extends DownloadFileRequest {

    public YzjDocumentDownloadRequest(KdFileInfo kdFileInfo, DownloadCallback callback) {
        super(kdFileInfo, callback);
        setTimeMaster(Request.TimeMaster.MEDIUM);
    }

    @Override
    public String getFilePath() {
        // The path is derived again on every call from the file info the parent holds.
        return StorageQuery.getDownloadPath(getDownloadFileInfo());
    }
}
