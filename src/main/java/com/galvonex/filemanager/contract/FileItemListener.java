package com.galvonex.filemanager.contract;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

/**
 * What the file list's rows report to their adapter: a tap on a folder, a tap on a file's check
 * box, and the number of rows.
 */
public interface FileItemListener {

    void onItemClick(FileItem item, String parentPath, FEConfig config);

    void onCheckClick(ViewHolder holder, FileItem item, FEConfig config);

    int getDataCount();
}
