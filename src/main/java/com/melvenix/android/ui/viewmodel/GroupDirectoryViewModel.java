package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.support.net.NetRequest;

import java.util.List;

/**
 * The files of one folder of a group's shared files, a page at a time, besides the file operations
 * (delete, rename, new folder) of FileOperationViewModel.
 */
public class GroupDirectoryViewModel extends FileOperationViewModel {

    public interface Callback<T> {
        /** A page of the folder; fileName and fileId name the folder, or stay null when unknown. */
        void onDataLoaded(T data, String fileName, String fileId);

        void onNoData();
    }

    private Callback<List<KdFileInfo>> callback;
    private String folderId;

    public GroupDirectoryViewModel() {
        setFileLoadCallback(new FileLoadCallback<List<KdFileInfo>>() {
            @Override
            public void onLoadFailed(int type) {
                if (callback != null) {
                    callback.onNoData();
                }
            }

            @Override
            public void onFolderPageLoaded(int type, List<KdFileInfo> items, int folderOffset, int fileOffset) {
                onFilePageLoaded(type, items, folderOffset, fileOffset);
            }

            @Override
            public void onFilePageLoaded(int type, List<KdFileInfo> items, int folderOffset, int fileOffset) {
                if (callback != null) {
                    callback.onDataLoaded(items, null, folderId);
                }
            }

            @Override
            public void onListLoaded(int type, List<KdFileInfo> items) {
            }

            @Override
            public void onReadStatusLoaded(int type, List<KdFileInfo> noReadList, List<KdFileInfo> readList) {
            }
        });
    }

    public void setCallback(Callback<List<KdFileInfo>> callback) {
        this.callback = callback;
    }

    /** type 101 answers with a page of the folder that the request names. */
    public void loadFiles(NetRequest request, int type) {
        if (request instanceof GroupFileListRequest) {
            folderId = ((GroupFileListRequest) request).fileId;
        }
        sendRequest(request, type);
    }

    public void onDestroy() {
        callback = null;
        reload();
    }
}
