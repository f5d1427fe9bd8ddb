/*
 * Receives the two actions of the file menu popup: upload and batch operation.
 */
package com.galvonex.chatfile.callback;

public interface FileMenuCallback {
    void onUploadClick();
    void onBatchClick();
}
