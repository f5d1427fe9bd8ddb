package com.galvonex.filemanager.util;

import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filestore.FileStoreProxy;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The downloaded files that the file store records and that still lie in the file directory.
 */
public class StorageUtils {

    /** The store of downloaded-file records, or null while no user is signed in. */
    public static StorageDeleter getStorageOperator() {
        return FileStoreProxy.getInstance().getRepository();
    }

    /** The recorded downloads whose file is on disk, newest first. */
    public static List<YzjStorageData> loadStorageFiles() {
        List<YzjStorageData> files = new ArrayList<>();
        StorageDeleter store = getStorageOperator();
        if (store == null) {
            return files;
        }
        for (YzjStorageData data : store.findAll()) {
            if (data.displayName != null && new File(PathUtils.getFileDirectory() + data.displayName).exists()) {
                files.add(data);
            }
        }
        Collections.sort(files);
        return files;
    }

    public static ArrayList<YzjStorageData> mapToList(Map<String, YzjStorageData> map) {
        return new ArrayList<>(map.values());
    }
}
