/*
 * Adapter for group-file search results, which lists files and folders through FileAdapter and
 * FolderAdapter delegates. Item events from the callback methods are cast to KdFileInfo and passed
 * to the FileListView listener when one is set. It always reports the group root folder, with id
 * "0" and FolderNav.FOLDER_GROUP_ROOT_NAME. getView returns whatever PageParams was stored through
 * setDataSource.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.ui.adapter.FileAdapter;
import com.galvonex.chatfile.ui.adapter.FolderAdapter;

import java.util.List;

public class GFSearchAdapter extends BaseGFTabAdapter {
    private FileListView<KdFileInfo, PageParams> listener;
    private PageParams dataSource;

    @Override
    public void onFileAction(String fileId, int viewType, Object obj) {
        KdFileInfo info = (KdFileInfo) obj;
        notifyFileOperation(fileId, viewType, info);
    }

    @Override
    public void onFileActionDetail(String fileId, boolean status, int viewType, Object obj) {
        KdFileInfo info = (KdFileInfo) obj;
        notifyFileAction(fileId, status, viewType, info);
    }

    /**
     * Returns null until setDataSource has been called.
     */
    @Override
    public Object getView() {
        return getDataSource();
    }

    @Override
    public void showContent(Object obj) {
        notifyContentChanged((PageParams) obj);
    }

    @Override
    public void onItemMoved(Object model, int type) {
        notifyItemClick((KdFileInfo) model, type);
    }


    public GFSearchAdapter(Activity act, List<KdFileInfo> mFiles, FileCacheHolder holder) {
        super(act, mFiles, holder);
        addItemViewDelegate(new FileAdapter(act, this));
        addItemViewDelegate(new FolderAdapter(act, this));
    }

    public void setListener(FileListView<KdFileInfo, PageParams> listener) {
        this.listener = listener;
    }


    /**
     * Returns the root id whatever folder a result belongs to.
     */
    @Override
    public String getFolderId() {
        return "0";
    }

    @Override
    public String getFolderName() {
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }

    /**
     * Only stores the value; nothing is redrawn.
     */
    public void setDataSource(PageParams dataSource) {
        this.dataSource = dataSource;
    }

    public PageParams getDataSource() {
        return this.dataSource;
    }

    /**
     * Each notify method does nothing while no listener is set.
     */
    public void notifyFileAction(String fileId, boolean status, int actionType, KdFileInfo mode) {
        if (listener != null) {
            listener.onFileActionDetail(fileId, status, actionType, mode);
        }
    }

    public void notifyFileOperation(String fileId, int viewType, KdFileInfo obj) {
        if (listener != null) {
            listener.onFileAction(fileId, viewType, obj);
        }
    }

    public void notifyItemClick(KdFileInfo model, int mode) {
        if (listener != null) {
            listener.onItemMoved(model, mode);
        }
    }

    public void notifyContentChanged(PageParams obj) {
        if (listener != null) {
            listener.showContent(obj);
        }
    }

}
