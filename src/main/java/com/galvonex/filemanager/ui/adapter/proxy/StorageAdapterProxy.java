/*
 * Wraps an FSAdapter so the storage list can be replaced, read and unchecked. Each call does
 * nothing, or returns null, when no adapter was given.
 */
package com.galvonex.filemanager.ui.adapter.proxy;

import com.melvenix.android.util.ResourceUtils;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.adapter.FSAdapter;

import java.util.List;

public class StorageAdapterProxy {
    private FSAdapter fsAdapter;

    public StorageAdapterProxy(FSAdapter fsAdapter) {
        this.fsAdapter = fsAdapter;
    }

    public void setStorageList(List<YzjStorageData> list) {
        if (fsAdapter != null) {
            fsAdapter.replaceData(list);
        }
    }

    /**
     * Returns null rather than an empty list when there is no adapter.
     */
    public List<YzjStorageData> getStorageList() {
        if (fsAdapter != null) {
            return fsAdapter.getDataList();
        }
        return null;
    }

    /**
     * Only the flags on each record change here, and no refresh is called, so the check icons on
     * screen update on the next bind. A null or empty list is skipped.
     */
    public void clearChecks() {
        if (fsAdapter != null) {
            List<YzjStorageData> list = fsAdapter.getDataList();
            if (!ResourceUtils.isCollectionEmpty(list)) {
                for (YzjStorageData item : list) {
                    item.isCheck = false;
                }
            }
        }
    }
}
