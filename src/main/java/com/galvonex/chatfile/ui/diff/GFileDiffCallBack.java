/*
 * Compares an old and a new list of file entries for RecyclerView's DiffUtil. Items are matched
 * through equalGroupFileStatus, and every matched pair counts as unchanged.
 */
package com.galvonex.chatfile.ui.diff;

import androidx.recyclerview.widget.DiffUtil;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

public class GFileDiffCallBack<T extends KdFileInfo> extends DiffUtil.Callback {

    private List<T> oldList;
    private List<T> newList;

    public GFileDiffCallBack() {
    }

    /**
     * Both lists are read directly by the size and item checks, so they must be set before a diff
     * runs.
     */
    public GFileDiffCallBack(List<T> oldList, List<T> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        T oldT = oldList.get(oldItemPosition);
        T newT = newList.get(newItemPosition);
        // Item identity rests entirely on equalGroupFileStatus rather than on equals.
        return oldT.equalGroupFileStatus(newT);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Always true, so a matched item never gets a change notification and is not rebound.
        return true;
    }
}
