/*
 * Defines the SQL table of download records, with one row per file holding its key, names,
 * extension, size, source and download time.
 */
package com.galvonex.filestore.database;

import com.dornemex.eas.eclite.commons.store.Store;

/**
 * The table of downloaded files that FileDownloadPersistOperator reads and writes through
 * XTMelvenixProvider.fileStorageDownloadUri, one row per file key.
 */
public class FileDownloadStoreItem extends Store {
    private static final long serialVersionUID = 1L;
    public static final FileDownloadStoreItem DUMY = new FileDownloadStoreItem();

    @Override
    public String getCreateSQL() {
        // Every column except _id is VARCHAR, so size and time are stored as text.
        return "CREATE TABLE " + getStoreName() + "(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ", fileKey VARCHAR" +
                ", fileName VARCHAR" +
                ", displayName VARCHAR" +
                ", fileExt VARCHAR" +
                ", fileSize VARCHAR" +
                ", source VARCHAR" +
                ", downloadTime VARCHAR" +
                ", sourceName VARCHAR" +
                ")";
    }
}
