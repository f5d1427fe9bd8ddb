/*
 * Grid tab adapter for media items, drawn by one MediaAdapter delegate. The delegate gets a cell
 * size computed once from the screen width. The adapter always reports the group root folder.
 * onFileActionDetail is passed on to the FileListView listener when one is set.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.app.Activity;
import android.app.Application;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.DensityUtils;
import com.galvonex.chatfile.callback.FileListView;
import com.galvonex.chatfile.data.FolderNav;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.ui.adapter.MediaAdapter;
import com.galvonex.common.AppContext;
import com.galvonex.common.util.ScreenUtils2;

import java.util.List;

public class MediaTabAdapter extends BaseGFTabAdapter {

    /**
     * Index 0 holds the cell width and index 1 the grid gap, both in pixels. The array is handed
     * to MediaAdapter, so it must be filled before the delegate is created, which the constructor
     * does.
     */
    private int[] itemSize = new int[2];
    private FileListView<KdFileInfo, PageParams> listener;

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

    public MediaTabAdapter(Activity act, List<KdFileInfo> mFiles, FileCacheHolder holder) {
        super(act, mFiles, holder);
        initItemSize();
        addItemViewDelegate(new MediaAdapter(act, this, itemSize));
    }

    public void setListener(FileListView<KdFileInfo, PageParams> listener) {
        this.listener = listener;
    }

    /**
     * Subtracts 15 dp from the screen width and splits the rest over 4 columns. Example: a screen
     * 1080 px wide at density 3 loses 45 px, and 1035 / 4 = 258 with integer division. The gap of
     * 5 dp is 15 px.
     */
    private void initItemSize() {
        Application app = AppContext.getApplication();
        int totalWidth = ScreenUtils2.getScreenWidth();
        totalWidth = totalWidth - DensityUtils.dip2px(app, 15);
        int width = totalWidth / 4;
        int gridSpace = DensityUtils.dip2px(app, 5);

        itemSize[0] = width;
        itemSize[1] = gridSpace;
    }

    @Override
    public String getFolderId() {
        return "0";
    }

    @Override
    public String getFolderName() {
        return FolderNav.FOLDER_GROUP_ROOT_NAME;
    }

    /**
     * Skipped when no listener is set.
     */
    public void notifyFileAction(String fileId, boolean status, int actionType, KdFileInfo mode) {
        if (listener != null) {
            listener.onFileActionDetail(fileId, status, actionType, mode);
        }
    }

    public void notifyFileOperation(String fileId, int viewType, KdFileInfo obj) {}

    public void notifyContentChanged(PageParams obj) {

    }

    public PageParams getDataSource() {
        return null;
    }

    public void notifyItemClick(KdFileInfo model, int mode) {}
}
