/*
 * Wraps the filedownload package's FileDownloadPresenter behind a smaller callback interface. It
 * registers itself as that core's view, passes each view event unchanged to the
 * FileDownloadCallback given at construction, and maps its own public methods onto the core's
 * operations. Both classes share a simple name, so the core type is written fully qualified.
 */
package com.dornemex.eas.eclite.ui.filedownload2;

import android.app.Activity;

import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.model.PersonDetail;

public class FileDownloadPresenter implements com.dornemex.eas.eclite.ui.filedownload.FileDownloadPresenter.FileDownloadView {
    private com.dornemex.eas.eclite.ui.filedownload.FileDownloadPresenter downloadCore;
    private FileDownloadCallback callback;

    /**
     * Receives the same five events the core reports, in the order the core reports them.
     */
    public interface FileDownloadCallback {
        void onDetailLoaded(FileDetail detail);
        void onDownloadStart();
        void onDownloadSuccess();
        void onDownloadFail();
        void onProgress(int progress);
    }

    public FileDownloadPresenter(FileDownloadCallback callback) {
        this.callback = callback;
        // The callback is assigned first, so it is already set by the time the core holds this
        // adapter as its view.
        this.downloadCore = new com.dornemex.eas.eclite.ui.filedownload.FileDownloadPresenter(this);
    }

    /**
     * The list position is passed to the core's operateFile together with the file.
     */
    public void startDownload(int position, KdFileInfo kdFileInfo) {
        downloadCore.operateFile(position, kdFileInfo);
    }

    public void startPersonDownload(PersonDetail personDetail, KdFileInfo kdFileInfo) {
        downloadCore.openFile(personDetail, kdFileInfo);
    }

    public void queueDownload(KdFileInfo kdFileInfo) {
        downloadCore.startDownload(kdFileInfo);
    }

    public void openFile(KdFileInfo kdFileInfo, Activity activity) {
        downloadCore.openPreview(kdFileInfo, activity);
    }

    public void pauseDownload() {
        downloadCore.pauseDownLoad();
    }

    public void resumeDownload() {
        downloadCore.resumeDownload();
    }

    public void stopDownload() {
        downloadCore.stopDownload();
    }

    /**
     * Each override only forwards to callback, which must not be null.
     */
    @Override
    public void onDetailLoaded(FileDetail detail) {
        callback.onDetailLoaded(detail);
    }

    @Override
    public void onDownloadStart() {
        callback.onDownloadStart();
    }

    @Override
    public void onDownloadSuccess() {
        callback.onDownloadSuccess();
    }

    @Override
    public void onDownloadFail() {
        callback.onDownloadFail();
    }

    @Override
    public void onProgress(int progress) {
        callback.onProgress(progress);
    }
}
