/*
 * Base view model for a group's file screens. It lazily creates one list state holder, one file
 * cache and one file operator, and keeps them for its lifetime. Every listing, rename, create and
 * delete call funnels into the operator, which is built from the first two. Paged variants unpack
 * PageParams and call the typed loaders with a null sort. Subclasses change behaviour by
 * overriding getFileOperator, and onCleared disposes whichever operator was created.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.action.FileActionDispatcher;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.filemanage.FileOperationBase;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.state.FileListViewModel;

import java.util.List;

public class GroupFileViewModel extends AndroidViewModel {
    protected FileOperationBase fileOperator;
    protected FileListViewModel listRepository;
    protected FileCacheHolder fileRepository;
    protected FileActionDispatcher folderRepository;

    public GroupFileViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Returns the instance scoped to the activity, so fragments of that activity share the same
     * holders and operator.
     */
    public static GroupFileViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GroupFileViewModel.class);
    }


    /**
     * Disposes the operator only if one exists; calling getFileOperator here would build one just
     * to throw it away.
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        if (null != fileOperator) {
            fileOperator.dispose();
        }
    }


    public FileListViewModel getListRepository() {
        if (null == listRepository) {
            listRepository = new FileListViewModel();
        }
        return listRepository;
    }

    public FileCacheHolder getFileRepository() {
        if (null == fileRepository) {
            fileRepository = new FileCacheHolder();
        }
        return fileRepository;
    }

    public FileActionDispatcher getFolderRepository() {
        if (null == folderRepository) {
            folderRepository = new FileActionDispatcher();
        }
        return folderRepository;
    }

    /**
     * Built from the shared list and file holders, so what the operator loads lands in the same
     * holders the UI reads. Subclasses may store a different operator type in this same field.
     */
    public FileOperationBase getFileOperator() {
        if (null == fileOperator) {
            fileOperator = new FileOperationBase(getListRepository(), getFileRepository());
        }
        return fileOperator;
    }

    /**
     * type picks the category to list. "doc" and "imageAndVideo" are the two values used below,
     * and GFListRequest flags items as not movable when the type is "imageAndVideo".
     */
    public void fetchFiles(String type, String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        getFileOperator().loadFileListByType(type, groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void fetchDocs(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        fetchFiles("doc", groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    public void fetchImagesAndVideos(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        fetchFiles("imageAndVideo", groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    /**
     * Lists folders and files together through loadAllFolders instead of a typed listing.
     */
    public void listFolder(String groupId, String folderId, String folderName, int fileOffset, int folderOffset, int limit, String sort, boolean needResetAll) {
        getFileOperator().loadAllFolders(groupId, folderId, folderName, fileOffset, folderOffset, limit, sort, needResetAll);
    }

    /**
     * Unpacks the page descriptor positionally with sort left null. For example, fileOffset 20,
     * folderOffset 5 and limit 20 become the same three arguments.
     */
    public void listFilesPage(String groupId, String folderId, String folderName, PageParams pageParams, boolean needResetAll) {

        listFolder(groupId, folderId, folderName, pageParams.fileOffset, pageParams.folderOffset, pageParams.limit, null, needResetAll);
    }

    public void listDocsPage(String groupId, String folderId, String folderName, PageParams pageParams, boolean needResetAll) {
        fetchDocs(groupId, folderId, folderName, pageParams.fileOffset, pageParams.folderOffset, pageParams.limit, null, needResetAll);
    }

    public void listImagesPage(String groupId, String folderId, String folderName, PageParams pageParams, boolean needResetAll) {
        fetchImagesAndVideos(groupId, folderId, folderName, pageParams.fileOffset, pageParams.folderOffset, pageParams.limit, null, needResetAll);
    }


    /**
     * Renames through the operator's directory rename, using the file's id.
     */
    public void renameFile(String newName, KdFileInfo file, String groupId) {
        getFileOperator().renameDir(groupId, file.getFileId(), newName);
    }

    /**
     * Creates a new folder named folderName in the group through createDir.
     */
    public void updateFolder(String groupId, String folderName) {
        getFileOperator().createDir(groupId, folderName);
    }

    public void deleteFiles(String groupId, boolean isFolder, List<KdFileInfo> fileInfoList) {
        getFileOperator().deleteFiles(groupId, isFolder, fileInfoList);
    }

    /**
     * Routes the single item to the operator's deleteFolder.
     */
    public void deleteFile(String groupId, boolean isFolder, KdFileInfo file) {
        getFileOperator().deleteFolder(groupId, file);
    }
}
