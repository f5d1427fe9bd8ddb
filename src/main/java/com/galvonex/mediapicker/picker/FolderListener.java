/*
 * Callbacks for a folder tap, with its list position, and list refreshes.
 */
package com.galvonex.mediapicker.picker;

import com.galvonex.mediapicker.bean.MediaFolder;

public interface FolderListener {

    void onFolderClicked(MediaFolder folder, int position);

    void onListUpdated();
}
