package com.galvonex.filemanager.helper;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.filemanager.api.core.store.StorageDeleter;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filestore.FileStoreProxy;
import com.galvonex.utils.PathUtils;

import java.io.File;
import java.util.List;

/**
 * Where downloaded files lie: each one is saved in the file directory under a display name that is
 * kept, with its source, in the file store. A second file of the same name from another source gets
 * "name(1).ext", "name(2).ext" and so on.
 */
public class StorageQuery {

    /** Downloaded files may be read and written only while a user is signed in. */
    public static boolean isAuthValid() {
        return AppPrefs.isLogin();
    }

    private static StorageDeleter repository() {
        return FileStoreProxy.getInstance().getRepository();
    }

    /** Makes sure the file directory exists before a download is stored in it. */
    public static void prepare(KdFileInfo file) {
        File dir = new File(PathUtils.getFileDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /** The name that the file has, or will have, in the file directory. */
    public static String getDisplayName(KdFileInfo file) {
        String fileName = file.getDownloadFileNameCompat();
        String source = YzjStorageData.generateFileSource(file);
        StorageDeleter repository = repository();
        if (repository == null) {
            return fileName;
        }
        if (repository.containsSource(fileName, source)) {
            return repository.findDisplayNameBySource(fileName, source);
        }
        int dot = fileName.lastIndexOf('.');
        String base = dot > 0 ? fileName.substring(0, dot) : fileName;
        String ext = dot > 0 ? fileName.substring(dot) : "";
        String name = fileName;
        for (int i = 1; repository.findByDisplayName(name) != null; i++) {
            name = base + "(" + i + ")" + ext;
        }
        return name;
    }

    public static String getStoragePath(KdFileInfo file) {
        return PathUtils.getFileDirectory() + getDisplayName(file);
    }

    public static String getDownloadPath(KdFileInfo file) {
        return getStoragePath(file);
    }

    public static String getLocalFilePath(KdFileInfo file) {
        return getStoragePath(file);
    }

    /** True when the file was downloaded from the same source and still lies on disk. */
    public static boolean isFileAvailable(KdFileInfo file) {
        StorageDeleter repository = repository();
        if (file == null || repository == null) {
            return false;
        }
        String source = YzjStorageData.generateFileSource(file);
        return repository.containsSource(file.getDownloadFileNameCompat(), source)
                && new File(getLocalFilePath(file)).exists();
    }

    public static void saveData(YzjStorageData data) {
        StorageDeleter repository = repository();
        if (repository != null) {
            repository.save(data);
        }
    }

    /** Deletes the file of that display name and its record. */
    public static void removeFile(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        new File(PathUtils.getFileDirectory(), fileName).delete();
        StorageDeleter repository = repository();
        if (repository != null) {
            YzjStorageData data = repository.findByDisplayName(fileName);
            if (data != null) {
                repository.removeByKey(data.fileKey);
            }
        }
    }

    /** Forgets every stored file record. */
    public static void clearStorageCache() {
        StorageDeleter repository = repository();
        if (repository != null) {
            repository.clearAll();
        }
    }

    public static long getTotalSize(java.util.Map<String, YzjStorageData> files) {
        return getTotalSize(new java.util.ArrayList<>(files.values()));
    }

    public static long getTotalSize(List<YzjStorageData> files) {
        long total = 0;
        if (files != null) {
            for (YzjStorageData data : files) {
                total += data.fileSize;
            }
        }
        return total;
    }
}
