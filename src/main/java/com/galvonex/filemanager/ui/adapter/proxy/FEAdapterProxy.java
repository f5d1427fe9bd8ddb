package com.galvonex.filemanager.ui.adapter.proxy;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.adapter.FEAdapter;

import java.util.List;

/**
 * Wraps an FEAdapter that may be null; calls are dropped when no adapter was given.
 */
public class FEAdapterProxy {
    private FEAdapter feAdapter;

    public FEAdapterProxy(FEAdapter feAdapter) {
        this.feAdapter = feAdapter;
    }


    /**
     * Forwards path, list and config together to the adapter in one refreshData call.
     */
    public void showFiles(String path, List<FileItem> fileList, FEConfig config) {
        if (feAdapter != null) {
            feAdapter.refreshData(path, fileList, config);
        }
    }


}
