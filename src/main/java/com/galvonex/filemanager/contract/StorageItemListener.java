package com.galvonex.filemanager.contract;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

/**
 * What the stored-files list's rows report to their adapter: a tap on a row's check box and the
 * number of rows.
 */
public interface StorageItemListener {

    void onItemCheck(ViewHolder holder, YzjStorageData item);

    int getDataCount();
}
