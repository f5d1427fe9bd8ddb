/*
 * Declares the callbacks that let a presenter steer the storage screen: close it, show or hide
 * progress, hand over a scan's result and switch selection mode.
 */
package com.galvonex.filemanager.contract;

import com.galvonex.filemanager.scan.StorageModel;

/**
 * The storage screen (FileStoreManageUI) as StoreReceiverPresenter drives it.
 */
public interface FileStoreContract {

    interface StoreModelCallback {

        void close();

        void setProgressVisible(boolean visible);

        void updateStore(boolean success, StorageModel storeModel);

        void refreshStoreList();

        void setSelectMode(boolean select);
    }
}
