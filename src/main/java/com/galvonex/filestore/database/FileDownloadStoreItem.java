package com.galvonex.filestore.database;

// SKELETON
public class FileDownloadStoreItem {
}
