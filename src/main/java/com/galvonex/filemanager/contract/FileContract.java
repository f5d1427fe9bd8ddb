package com.galvonex.filemanager.contract;

import android.app.Activity;

import com.galvonex.filemanager.bean.FileItem;

import java.util.List;

/**
 * The file explorer's browse screen and the presenter that loads folders for it.
 */
public interface FileContract {

    interface BrowseViewContract {
        void showFiles(String parentPath, List<FileItem> items);

        void showEmptyState();

        void close();

        void setViewMode(int viewMode);

        void onSelectionChanged();

        void refreshView();

        Activity getActivity();
    }

    interface BrowsePresenterContract {
        void onFilesLoaded(String path, List<FileItem> items);
    }
}
