package com.galvonex.mediapicker.picker;

import android.app.Activity;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Groups the callbacks between the loader, the scan and the view.
 */
public interface MediaLoadCallbacks {

    /**
     * Implemented by the gallery view; getActivity gives the host for UI work.
     */
    interface ViewCallback {
        void onFilesLoaded(boolean isFirstPage, ArrayList<BMediaFile> fileList);
        void onFoldersLoaded(List<MediaFolder> folderList, boolean notifyView);
        void onSelectItemEvent();
        void onUpdateEditImageEvent();
        void onOpenOriginEvent(boolean isOpenOrigin);
        void onLoadingChanged(boolean isLoading);
        void onLoadFinished();
        Activity getActivity();
    }

    /**
     * Receives the folder map after each fetched batch, not only once at the end.
     */
    interface ScanCallback {
        /**
         * results of the scanning for gallery UI update
         * 媒体文件扫描匹配结果
         * @param folders scanned folders
         * @param notifyView if need to notify view
         */
        void onScanFinished(ConcurrentHashMap<String, MediaFolder> folders, boolean notifyView);

    }
}
