/*
 * Runs group file searches and publishes each outcome to one LiveData that the UI observes. search
 * hands the query to a lazily built FileSearchManager and keeps the task id it returns; release
 * uses that id to cancel. Results and failures both land in searchResult, and null means the
 * request failed. Repository getters create their objects on first use and keep them for the view
 * model's lifetime.
 */
package com.galvonex.chatfile.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProviders;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.chatfile.action.FileActionDispatcher;
import com.galvonex.chatfile.callback.FileSearchCallback;
import com.galvonex.chatfile.data.response.GFSearchResult;
import com.galvonex.chatfile.filemanage.FileSearchManager;
import com.galvonex.chatfile.state.FileCacheHolder;

public class GFSearchViewModel extends AndroidViewModel {
    /**
     * Id of the latest search task. It starts at "-1" before any search and is overwritten by each
     * new search, so only the most recent task can be cancelled.
     */
    private String searchTaskId = "-1";
    protected FileActionDispatcher folderRepository;
    private FileCacheHolder fileRepository;
    private MutableLiveData<GFSearchResult> searchResult = new MutableLiveData<>();
    private FileSearchManager searchRepository;

    public GFSearchViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<GFSearchResult> getSearchResult() {
        return searchResult;
    }


    public FileCacheHolder getFileRepository() {
        if (null == fileRepository) {
            fileRepository = new FileCacheHolder();
        }
        return fileRepository;
    }

    public FileSearchManager getSearchRepository() {
        if (null == searchRepository) {
            searchRepository = new FileSearchManager();
        }
        return searchRepository;
    }

    public FileActionDispatcher getFolderRepository() {
        if (null == folderRepository) {
            folderRepository = new FileActionDispatcher();
        }
        return folderRepository;
    }

    public static GFSearchViewModel obtain(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(GFSearchViewModel.class);
    }

    /**
     * Cancels only when the search manager has been created; otherwise no search was started
     * through it.
     */
    public void release() {
        if (null != searchRepository) {
            searchRepository.cancelRequest(searchTaskId);
        }
    }

    public void search(String groupId, String key, int limit, boolean needResetAll) {
        // The returned id replaces the previous one without cancelling it, so earlier overlapping
        // searches keep running.
        searchTaskId = getSearchRepository().searchFiles(groupId, limit, key, needResetAll, new FileSearchCallback() {
            @Override
            public void onSearchResult(GFSearchResult result) {
                // LiveData.setValue must run on the main thread, so this relies on the callback
                // being delivered there.
                getSearchResult().setValue(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // A failure shows a network hint toast and posts null, so observers must treat a
                // null result as the error case.
                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.search_toast_tips_net_available);
                getSearchResult().setValue(null);
            }
        });
    }
}
