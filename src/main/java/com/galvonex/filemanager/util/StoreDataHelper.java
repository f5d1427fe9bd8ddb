package com.galvonex.filemanager.util;

import com.galvonex.filemanager.FileManagerHolder;
import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.PathUtils;

import java.io.File;

/**
 * Repairs the local data: drops the download records whose file is gone from the file directory,
 * and the storage model kept from the last scan.
 */
public class StoreDataHelper {

    public static void reset() {
        StorageDeleter store = StorageUtils.getStorageOperator();
        if (store != null) {
            for (YzjStorageData data : store.findAll()) {
                if (data.displayName == null || !new File(PathUtils.getFileDirectory() + data.displayName).exists()) {
                    store.removeByKey(data.fileKey);
                }
            }
        }
        FileManagerHolder.getInstance().setListener(null);
    }
}
