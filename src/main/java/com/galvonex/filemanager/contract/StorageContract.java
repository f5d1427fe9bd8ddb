/*
 * Splits the downloaded-files screen into a view that shows records and a presenter that receives
 * them once loaded.
 */
package com.galvonex.filemanager.contract;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The downloaded-files screen (StorageSectionUI) and its presenter (StorageCleanPresenter).
 */
public interface StorageContract {

    interface StorageViewContract {

        void showStorageList(List<YzjStorageData> storages);

        void updateBottomBar();

        void close();

        void refreshList();
    }

    interface StoragePresenterContract {

        /**
         * The loaded download records arrive here as the same list type that the view's
         * showStorageList takes.
         */
        void onStorageFilesLoaded(List<YzjStorageData> files);
    }
}
