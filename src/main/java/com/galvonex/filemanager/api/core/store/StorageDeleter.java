package com.galvonex.filemanager.api.core.store;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The store of downloaded-file records: one YzjStorageData per file saved under the file directory.
 */
public interface StorageDeleter {

    List<YzjStorageData> findAll();

    List<YzjStorageData> findByFileName(String fileName);

    YzjStorageData findByDisplayName(String displayName);

    boolean containsSource(String fileName, String source);

    String findDisplayNameBySource(String fileName, String source);

    void save(YzjStorageData data);

    void removeByKey(String fileKey);

    void clearAll();
}
