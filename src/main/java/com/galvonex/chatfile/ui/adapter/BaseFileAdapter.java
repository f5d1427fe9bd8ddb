/*
 * Base for the chat-file list item delegates. Each accessor forwards to the FileListCallback
 * passed to the constructor. If that callback is null, each accessor falls back to 0, false or
 * null. This lets the subclasses read list size, mode flags, the selection map, group data and
 * footer paging data without null checks of their own.
 */
package com.galvonex.chatfile.ui.adapter;

import android.app.Activity;

import com.galvonex.chatfile.callback.FileListCallback;
import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;

import java.util.HashMap;

public abstract class BaseFileAdapter<T, V> implements ItemViewDelegate<T> {

    protected FileListCallback<T, V> callback;
    protected Activity activity;

    BaseFileAdapter(Activity activity, FileListCallback<T, V> callback) {
        this.activity = activity;
        this.callback = callback;
    }

    int getItemCount() {
        if (callback != null) {
            return callback.getItemCount();
        }
        return 0;
    }

    boolean isSelectMode() {
        if (callback != null) {
            return callback.isSelectMode();
        }
        return false;
    }

    /**
     * This returns the callback's isLoading value. Subclasses use it to pick the folder menu icon,
     * the source label color and how a source label click behaves.
     */
    boolean isNavigable() {
        if (callback != null) {
            return callback.isLoading();
        }
        return false;
    }

    boolean isSearchMode() {
        if (callback != null) {
            return callback.isSearching();
        }
        return false;
    }

    /**
     * A footer exists when the callback's getView returns non-null. getFooterData returns that
     * same object as the paging data.
     */
    boolean hasFooter() {
        if (callback != null) {
            return callback.getView() != null;
        }
        return false;
    }

    /**
     * Subclasses add and remove entries in the map returned here, keyed by message id. Selection
     * state is therefore held by the callback, not by the adapter.
     */
    HashMap<String, T> getSelectedMap() {
        if (callback != null) {
            return callback.getFileInfoMap();
        }
        return null;
    }

    boolean isGroupAdmin() {
        if (callback != null) {
            return callback.isGroupAdmin();
        }
        return false;
    }

    String getGroupId() {
        if (callback != null) {
            return callback.getGroupId();
        }
        return null;
    }

    V getFooterData() {
        if (callback != null) {
            return callback.getView();
        }
        return null;
    }
}
