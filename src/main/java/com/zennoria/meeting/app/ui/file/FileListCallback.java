/*
 * Receives the list of share file models chosen at once.
 */
package com.zennoria.meeting.app.ui.file;

import java.util.List;

public interface FileListCallback {

    void onFilesSelected(List<ShareFileCtoModel> fileCtoModels);

}
