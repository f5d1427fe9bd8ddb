/*
 * Receives a single chosen share file model.
 */
package com.zennoria.meeting.app.ui.file;

public interface FileCallback {

    void onFileSelected(ShareFileCtoModel ctoModel);

}
