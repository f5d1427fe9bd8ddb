/*
 * Holds one MutableLiveData for each file screen outcome: document and media lists, loading state,
 * folder creation, upload, delete, rename and move results, the current folder and folder results.
 * Each getter returns the same field instance every time, so an observer attached once sees every
 * later value set on that holder. No holder is given an initial value here.
 */
package com.galvonex.chatfile.state;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;

import org.json.JSONObject;

public class FileListViewModel {
    /**
     * Document list results, observed separately from the media list below.
     */
    private MutableLiveData<ListFileResult> fileListResult = new MutableLiveData<>();
    /**
     * The image and video list, kept apart from fileListResult (documents) so that each tab
     * observes its own list.
     */
    private MutableLiveData<ListFileResult> moreFileListResult = new MutableLiveData<>();
    /**
     * Loading flag. Like every holder here it has no value until a caller sets one.
     */
    private MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
    private MutableLiveData<CreateDirResult> createDirResult = new MutableLiveData<>();
    /**
     * Upload, delete, rename and both move results carry raw JSONObject responses rather than
     * typed models.
     */
    private MutableLiveData<JSONObject> uploadResult = new MutableLiveData<>();
    private MutableLiveData<JSONObject> deleteResult = new MutableLiveData<>();
    /**
     * Current folder as a FolderNav, separate from folderResult below.
     */
    private MutableLiveData<FolderNav> folderNav = new MutableLiveData<>();
    private MutableLiveData<FolderResult> folderResult = new MutableLiveData<>();
    private MutableLiveData<JSONObject> renameResult = new MutableLiveData<>();
    private MutableLiveData<JSONObject> moveResult = new MutableLiveData<>();
    /**
     * Kept apart from moveResult, so the two move outcomes are observed independently.
     */
    private MutableLiveData<JSONObject> moveFolderResult = new MutableLiveData<>();

    public MutableLiveData<ListFileResult> getFileListResult() {
        return fileListResult;
    }

    public MutableLiveData<ListFileResult> getMoreFileListResult() {
        return moreFileListResult;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loadingState;
    }

    public MutableLiveData<CreateDirResult> getCreateDirResult() {
        return createDirResult;
    }

    public MutableLiveData<JSONObject> getUploadResult() {
        return uploadResult;
    }

    public MutableLiveData<JSONObject> getDeleteResult() {
        return deleteResult;
    }

    public MutableLiveData<FolderNav> getFolderNav() {
        return folderNav;
    }

    public MutableLiveData<FolderResult> getFolderResult() {
        return folderResult;
    }

    public MutableLiveData<JSONObject> getRenameResult() {
        return renameResult;
    }

    public MutableLiveData<JSONObject> getMoveResult() {
        return moveResult;
    }

    public MutableLiveData<JSONObject> getMoveFolderResult() {
        return moveFolderResult;
    }
}
