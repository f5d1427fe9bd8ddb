/*
 * Process-wide singleton that holds the current StorageModel and sends store loading and
 * storage-list updates to it. loadStoreModel, setListener and updateStorageList share one lock, so
 * a load or a list update never overlaps with the listener being swapped.
 */
package com.galvonex.filemanager;

import android.text.TextUtils;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.contract.StoreListener;
import com.galvonex.filemanager.helper.StoreEventHelper;
import com.galvonex.filemanager.scan.StorageModel;
import com.galvonex.log.Logger2;
import com.galvonex.utils.PathUtils;

import java.util.List;

public class FileManagerHolder {
    private static final String TAG = "d";

    private static final Object lock = new Object();

    private volatile static FileManagerHolder instance;

    private StorageModel listener;

    /**
     * Double-checked locking: the field is volatile, so other threads see the new instance only
     * once it is fully built.
     */
    public static FileManagerHolder getInstance() {
        if (instance == null) {
            synchronized (FileManagerHolder.class) {
                if (instance == null) {
                    instance = new FileManagerHolder();
                }
            }
        }
        return instance;
    }

    public void loadStoreModel(boolean needLoad, StoreListener listener) {
        Logger2.debug(TAG, "load store model.");
        synchronized (lock) {
            Logger2.debug(TAG, "load store...");
            StoreEventHelper.loadStore(needLoad, listener);
        }
    }


    public void setListener(StorageModel listener) {
        synchronized (lock) {
            this.listener = listener;
        }
    }

    /**
     * A list is passed on only when the model has a non-empty path equal to
     * PathUtils.getCurrentPath(). Otherwise the list is dropped, so results meant for a folder
     * that is no longer open are not shown.
     */
    public void updateStorageList(List<YzjStorageData> list) {
        synchronized (lock) {
            if (listener != null
                    && !TextUtils.isEmpty(listener.getPath())
                    && TextUtils.equals(PathUtils.getCurrentPath(), listener.getPath())
            ) {
                listener.setFiles(list);
            }
        }
    }

    /**
     * Reads the field without the lock, so a concurrent setListener may or may not be visible yet.
     */
    public StorageModel getListener() {
        return listener;
    }

    public void onRelease() {
        if (listener != null) {
            listener.onRelease();
        }
    }
}
