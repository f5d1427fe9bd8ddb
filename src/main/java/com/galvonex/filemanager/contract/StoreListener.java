package com.galvonex.filemanager.contract;

import com.galvonex.filemanager.scan.StorageModel;

/**
 * Hears the storage scan (StoreEventHelper) and the clearing of the other caches
 * (StoreListenerManager).
 */
public interface StoreListener {

    /** A scan starts; true when it is the first, shown with a loading view. */
    void onStoreStateChanged(boolean isBack);

    /** The other caches were cleared, successfully or not. */
    void onStoreUpdated(boolean isBack);

    /** A scan is done; the flag is the one that onStoreStateChanged had. */
    void onStoreModelLoaded(boolean isCache, StorageModel model);

    /** The other caches start to be cleared. */
    void onStoreReady();
}
