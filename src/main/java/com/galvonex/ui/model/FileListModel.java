/*
 * Loads and generates file lists for one listener, which is given at construction. Folder and type
 * listings build a KdFileListRequest with offset, limit and type key params and run it as an Rx
 * stream observed on the Android main thread. The outcome goes to the listener as either the file
 * list or a failure, together with the folder id and type that were asked for. generateFiles
 * queues one GenKdFileRequest holding all given file infos and reports the generated list or a
 * failure. Every notification is skipped when the listener is null.
 */
package com.galvonex.ui.model;

import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.request.GenKdFileRequest;
import com.galvonex.request.KdFileListRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FileListModel {

    /**
     * Receives every load and generate result; may be null, in which case results are dropped.
     */
    private FileListCallback callback;

    public FileListModel(FileListCallback callback) {
        this.callback = callback;
    }

    public void loadFolderFiles(String folderId, int type, int start, int limit) {
        // An empty folder id fails at once without any request, and the listener still gets
        // onLoadFailed with the same id and type.
        if (StringUtils2.isEmpty(folderId)) {
            if (this.callback != null) {
                this.callback.onLoadFailed(folderId, type);
            }
            return;
        }

        // The request gets a null callback because its result is read from the Rx subscription in
        // executeFileRequest.
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("pfolder_id", folderId);
        request.addKeyParam("offset", String.valueOf(start));
        request.addKeyParam("limit", String.valueOf(limit));
        request.addKeyParam("type", String.valueOf(type));

        executeFileRequest(request, folderId, type);
    }

    public void loadFilesByType(int type, int start, int limit) {
        KdFileListRequest request = new KdFileListRequest(null);
        request.addKeyParam("type", String.valueOf(type));
        request.addKeyParam("offset", String.valueOf(start));
        request.addKeyParam("limit", String.valueOf(limit));

        // An empty string stands in for the folder id, so listeners get "" as fileId for type-only
        // listings.
        executeFileRequest(request, "", type);
    }

    /**
     * fileId and type are not sent by this method; they are only echoed back so the listener can
     * tell which load finished.
     */
    private void executeFileRequest(Request request, final String fileId, final int type) {
        NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Response>() {
                    @Override
                    public void accept(Response response) throws Exception {
                        // A null or unsuccessful response counts as a failure; on success the
                        // result is cast to a list of KdFileInfo.
                        if (response != null && response.isSuccess()) {
                            if (callback != null) {
                                callback.onFilesLoaded((List<KdFileInfo>) response.getResult(), fileId, type);
                            }

                        } else {
                            if (callback != null) {
                                callback.onLoadFailed(fileId, type);
                            }

                        }
                    }
                });
    }

    public void generateFiles(final List<KdFileInfo> fileInfos) {
        // A null or empty list returns without a request, and the listener is not told.
        if (fileInfos == null || fileInfos.isEmpty()) {
            return;
        }
        GenKdFileRequest request = new GenKdFileRequest(new Response.ResponseCallback<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                if (callback != null) {
                    callback.onFilesGenerated(result);
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onGenerateFailed();
                }
            }
        }, false);
        // All infos are added to the one request, so the files go out in a single call.
        for (KdFileInfo info : fileInfos) {
            request.addFileInfo(info);
        }
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Load results carry back the folder id and type of their request, while generate results
     * carry only the returned list or nothing on failure.
     */
    public interface FileListCallback {
        void onFilesLoaded(List<KdFileInfo> netDiskFileInfos, String fileId, int type);

        void onLoadFailed(String fileId, int type);

        void onGenerateFailed();

        void onFilesGenerated(List<KdFileInfo> fileInfos);
    }

}
