package com.galvonex.filemanager.api.core.clean;

/**
 * Clears the app's cached data other than downloaded files.
 */
public interface DataCleaner {

    void clearData();
}
