/*
 * Declares the upload callbacks: one event when a file is picked for a page, and one when a file
 * is renamed.
 */
package com.galvonex.chatfile.callback;

import com.galvonex.chatfile.data.PageParams;

public interface FileCallbacks<V, T> {
    interface UploadCallback {
        void onFileSelected(String fileName, String oid, String extName, PageParams pageParams);

        void onRenamed(String oldName, String fId, String newFileName);
    }
}
