/*
 * Relays results from a FileListModel to two optional listeners. File-page results go to the
 * FileCallback, and generated selections go to the FolderCallback. The model is created in an
 * instance initializer with modelCallback, which is declared above it and so is already assigned.
 * Listeners can be set or replaced at any time, and a result that arrives while the matching
 * listener is null is dropped.
 */
package com.galvonex.ui.presenter;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.ui.model.FileListModel;

import java.util.List;

public class FileListPresenter {

    /**
     * Adapts model events to listener methods; each method checks its listener for null at
     * delivery time, not at registration.
     */
    FileListModel.FileListCallback modelCallback = new FileListModel.FileListCallback() {
        @Override
        public void onFilesLoaded(List<KdFileInfo> kdFileInfos, String
                folderId, int fileType) {
            if (fileCallback != null)
                fileCallback.onFilesLoaded(kdFileInfos, folderId, fileType);
        }


        @Override
        public void onLoadFailed(String failReason, int fileType) {
            if (fileCallback != null) {
                // failReason is passed in the slot that the interface names currentFolder.
                fileCallback.onError(failReason, fileType);
            }
        }

        @Override
        public void onFilesGenerated(
                List<KdFileInfo> logicFiles) {
            if (folderCallback != null)
                folderCallback.onFolderLoaded(logicFiles);
        }


        @Override
        public void onGenerateFailed() {
            if (folderCallback != null) {
                // A failed generation reaches the listener as onEmpty, with no reason attached.
                folderCallback.onEmpty();
            }
        }
    };
    private FileCallback fileCallback;
    private FolderCallback folderCallback;
    private FileListModel model;

    {
        // Field initializers and this block run in textual order, so modelCallback is non-null
        // when it is passed here.
        model = new FileListModel(modelCallback);
    }

    public FileListPresenter() {
    }


    public void setFileCallback(FileCallback fileCallback) {
        this.fileCallback = fileCallback;
    }

    public void setFolderCallback(FolderCallback folderCallback) {
        this.folderCallback = folderCallback;
    }

    public void loadFiles(String selecteBarId, int pageSize, int fileType, int pageIndex) {
        model.loadFolderFiles(selecteBarId, pageSize, fileType, pageIndex);
    }

    public void loadPage(int selecteBarId, int pageSize, int i) {
        model.loadFilesByType(selecteBarId, pageSize, i);
    }

    public void setSelectedFiles(List<KdFileInfo> fileInfos) {
        model.generateFiles(fileInfos);
    }


    public interface FileCallback {

        void onFilesLoaded(List<KdFileInfo> infos, String currentFolder, int fileType);

        void onError(String currentFolder, int fileType);

    }

    public interface FolderCallback {

        void onFolderLoaded(List<KdFileInfo> folders);

        void onEmpty();
    }

}
