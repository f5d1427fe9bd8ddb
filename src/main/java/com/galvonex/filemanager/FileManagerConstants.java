/*
 * Holds the external storage root path, read once when the interface is first initialised.
 */
package com.galvonex.filemanager;

import android.os.Environment;

public interface FileManagerConstants {

    // 外部存储根目录
    String externalStoragePath = Environment.getExternalStorageDirectory().getPath();
}
