/*
 * Scopes a group-file view model to the activity and adds one action that reloads a folder's file
 * list through the inherited file operator, then runs a callback once loading succeeds.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

public class FolderDetailViewModel extends GroupFileViewModel {

    public FolderDetailViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * Repeated calls with the same activity return the same instance.
     */
    public static FolderDetailViewModel of(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(FolderDetailViewModel.class);
    }

    public void submitFolderAction(String groupId, String folderId, String folderName, Runnable onSuccess) {

        getFileOperator().loadFileList(groupId, folderId, folderName, onSuccess);
    }
}
