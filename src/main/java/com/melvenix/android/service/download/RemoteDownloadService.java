package com.melvenix.android.service.download;

import android.os.RemoteException;

/**
 * The download service that DownloadManager hands a download to: the mode, where to save the file,
 * its name and its address.
 */
public interface RemoteDownloadService {

    void download(int mode, String filePath, String fileName, String url) throws RemoteException;
}
