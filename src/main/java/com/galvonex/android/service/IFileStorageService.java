package com.galvonex.android.service;

/**
 * The file store's service (service "FileStorage"): the repository of the downloads kept per user
 * and team, and the cleaner of the app's cached data, both untyped.
 */
public interface IFileStorageService {

    Object getUserTeamAssociatedDownloadLocalSource();

    Object getAdvancedBusinessInvoker();
}
