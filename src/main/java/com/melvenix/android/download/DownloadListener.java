/*
 * Callbacks that receive state changes and byte progress for one download key.
 */
package com.melvenix.android.download;

public interface DownloadListener {
	
    public void onStateChanged(String key, int state, int id);
    public void onProgress(String key, int state, int id, long currentBytes, long totalBytes);
}
