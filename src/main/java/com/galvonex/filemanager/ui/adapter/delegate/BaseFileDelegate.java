/*
 * Base for the explorer list's row delegates. It holds the host activity, the click listener and
 * the config, which subclasses pass on to icon loading and click callbacks.
 */
package com.galvonex.filemanager.ui.adapter.delegate;

import android.app.Activity;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.contract.FileItemListener;

public abstract class BaseFileDelegate<T extends FileItem> implements ItemViewDelegate<T> {
    protected Activity activity;
    FileItemListener listener;
    FEConfig config;


    BaseFileDelegate(Activity activity, FileItemListener listener, FEConfig config) {
        this.activity = activity;
        this.listener = listener;
        this.config = config;
    }


    /**
     * The row count comes from the listener. With no listener it is 0, so no position equals 0 - 1
     * and every row's divider shows.
     */
    int getItemCount() {
        return listener != null ? listener.getDataCount() : 0;
    }

}
