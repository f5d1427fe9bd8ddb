/*
 * Tab adapter for the contents of one folder, which shows files and folders through FileAdapter
 * and FolderAdapter delegates. The delegates report item events to this adapter's callback
 * methods. Those methods cast the item to KdFileInfo and pass it on to the FileListView listener
 * when one is set. The current folder id and name live here and are replaced through updateFolder
 * when the user moves to another folder.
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

public class CommonTabAdapter extends BaseGFTabAdapter {
    private FileListView<KdFileInfo, PageParams> listener;
    private String folderId;
    private String folderName;

    /**
     * The item must be a KdFileInfo; any other type throws ClassCastException in the cast.
     */
    @Override
    public void onFileAction(String fileId,int viewType, Object obj) {
        KdFileInfo info = (KdFileInfo) obj;
        notifyFileOperation(fileId, viewType, info);
    }

    @Override
    public void onFileActionDetail(String fileId, boolean status, int viewType, Object obj) {
        KdFileInfo info = (KdFileInfo) obj;
        notifyFileAction(fileId, status, viewType, info);
    }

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

    /**
     * The FileCacheHolder becomes the base class's data provider, which answers the tab's state
     * queries.
     */
    public CommonTabAdapter(Activity act, List<KdFileInfo> mFiles, FileCacheHolder holder,
                            String folderId, String folderName) {
        super(act, mFiles, holder);
        this.folderId = folderId;
        this.folderName = folderName;

        addItemViewDelegate(new FileAdapter(act, this));
        addItemViewDelegate(new FolderAdapter(act, this));
    }

    public void setListener(FileListView<KdFileInfo, PageParams> listener) {
        this.listener = listener;

    }

    /**
     * Only the stored id and name change; the list is neither reloaded nor redrawn here.
     */
    public void updateFolder(FolderNav folderNav) {
        this.folderId = folderNav.folderId;
        this.folderName = folderNav.folderName;
    }

    @Override
    public String getFolderId() {
        return folderId;
    }

    @Override
    public String getFolderName() {
        return folderName;
    }

    /**
     * Each notify method is skipped while no listener is set, so events before setListener are not
     * delivered.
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

    /**
     * Returns null, so getView also yields null for this adapter.
     */
    public PageParams getDataSource() {
        return null;
    }

}
