/*
 * Base RecyclerView adapter for a group-file tab. It keeps the shown items in mDataList and
 * answers the FileListCallback state queries by delegating to a FileListStatus data provider.
 * Those queries cover searching, select mode, loading, group id, admin, reload and the file map.
 * Replacing, appending, resetting and swapping the provider all take one class-wide lock, so they
 * do not interleave.
 */
package com.galvonex.chatfile.ui.adapter2;

import android.app.Activity;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.galvonex.chatfile.callback.FileListCallback;
import com.galvonex.chatfile.data.PageParams;
import com.galvonex.chatfile.state.FileListStatus;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class BaseGFTabAdapter<T extends KdFileInfo, Z extends PageParams, V extends FileListStatus<T>>
        extends MultiItemTypeAdapter<T> implements FileListCallback<T, Z> {
    /**
     * Static, so every instance of every subclass shares this lock, not just one adapter.
     */
    private static final Object LOCK = new Object();
    private V dataProvider;

    public BaseGFTabAdapter(Activity act, List<T> data, V value) {
        super(act, data);
        this.dataProvider = value;
    }

    /**
     * Clears and refills the list, then redraws everything. A null or empty list leaves the
     * adapter empty, and nothing happens while mDataList is null.
     */
    public void replaceData(List<T> list) {
        synchronized (LOCK) {
            if (mDataList != null) {
                mDataList.clear();
                if (!ResourceUtils.isCollectionEmpty(list)) {
                    mDataList.addAll(list);
                }
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void addAll(List<T> list) {
        synchronized (LOCK) {
            if (ResourceUtils.isCollectionEmpty(list)) return;
            if (mDataList != null) {
                mDataList.addAll(list);
                // The inserted range starts at the old size. With 10 items and 5 added, the size
                // becomes 15 and the range covers positions 10 to 14.
                notifyItemRangeInserted(mDataList.size() - list.size(), list.size());
            }
        }
    }

    /**
     * Clears the list without the lock and without notifying the view, unlike reset.
     */
    public void onRelease() {
        if(mDataList != null) {
            mDataList.clear();
        }
    }

    public void reset() {
        synchronized (LOCK) {
            if (mDataList != null) {
                mDataList.clear();
            }
            notifyDataSetChanged();
        }
    }

    public void setDataProvider(V dataProvider) {
        synchronized (LOCK) {
            this.dataProvider = dataProvider;
            notifyDataSetChanged();
        }
    }

    /**
     * The page index is the number of items already loaded; for example, 20 loaded items give 20.
     */
    @Override
    public int getPageIndex() {
        return mDataList.size();
    }

    /**
     * This and the following getters call the provider directly, so it must be non-null. The
     * constructor or setDataProvider sets it.
     */
    @Override
    public HashMap<String, T> getFileInfoMap() {
        return dataProvider.getFileInfoMap();
    }

    @Override
    public boolean isSearching() {
        return dataProvider.isSearching();
    }

    @Override
    public boolean isSelectMode() {
        return dataProvider.isSelectMode();
    }

    @Override
    public boolean isLoading() {
        return dataProvider.isLoading();
    }

    @Override
    public String getGroupId() {
        return dataProvider.getGroupId();
    }

    @Override
    public boolean isGroupAdmin() {
        return dataProvider.isGroupAdmin();
    }

    @Override
    public boolean isNeedReload() {
        return dataProvider.isNeedReload();
    }
}
