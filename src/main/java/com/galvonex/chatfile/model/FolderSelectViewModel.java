/*
 * View model for picking a destination folder. It swaps in a FileMoveManager as the shared file
 * operator, so inherited folder listing runs through that manager. Move requests are forwarded to
 * the same manager.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.filemanage.FileMoveManager;
import com.galvonex.chatfile.filemanage.FileOperationBase;

import java.util.List;

public class FolderSelectViewModel extends GroupFileViewModel {

    public FolderSelectViewModel(@NonNull Application application) {
        super(application);
    }

    public static FolderSelectViewModel obtain3(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FolderSelectViewModel.class);
    }

    /**
     * Overrides the base getter, so every inherited call that goes through getFileOperator,
     * listFolder included, gets one FileMoveManager that is built once and kept in the shared
     * field.
     */
    @Override
    public FileOperationBase getFileOperator() {
        if (null == fileOperator) {
            fileOperator = new FileMoveManager(getListRepository(), getFileRepository());
        }
        return fileOperator;
    }

    public void loadFiles(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        listFolder(groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void updateFileList(String groupId, List<KdFileInfo> files, String sourceFolder) {
        // Tests the field, not the getter: if nothing has created the operator yet, for example no
        // load has run, the move is skipped without any error.
        if (fileOperator instanceof FileMoveManager) {
            ((FileMoveManager) getFileOperator()).moveFiles(groupId, files, sourceFolder);
        }
    }
}
