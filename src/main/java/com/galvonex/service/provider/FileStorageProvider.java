/*
 * Supplies an IFileStorageService that hands out file-store objects as plain Object values.
 * newService returns the single instance built with the provider, whatever Context is passed.
 * applyOptions does nothing, and the service name is "FileStorage".
 */
package com.galvonex.service.provider;

import android.content.Context;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.filestore.AppDataCleaner;
import com.galvonex.filestore.FileStoreProxy;

public class FileStorageProvider implements IYzjProvider<IFileStorageService> {
    private IFileStorageService mFileStorageService = new IFileStorageService() {
        @Override
        public Object getUserTeamAssociatedDownloadLocalSource() {
            return FileStoreProxy.getInstance().getRepository();
        }

        @Override
        public Object getAdvancedBusinessInvoker() {
            // A new AppDataCleaner is made on every call, unlike the service object itself, which
            // is shared.
            return new AppDataCleaner();
        }

    };

    @Override
    public IFileStorageService newService(Context context) {
        return mFileStorageService;
    }

    @Override
    public void applyOptions(Context context) {

    }

    @Override
    public String getServiceName() {
        return "FileStorage";
    }
}
