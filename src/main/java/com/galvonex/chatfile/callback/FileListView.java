/*
 * Lists the events a file list screen receives: an action on one item, a selection change with its
 * running count, move progress, and new content to show.
 */
package com.galvonex.chatfile.callback;

public interface FileListView<T, V> {

    void onFileAction(String action, int position, T fileInfo);

    void onFileActionDetail(String eventTag, boolean isSelected, int selectCount, T fileInfo);

    void onItemMoved(T object, int progress);

    void showContent(V viewModel);
}
