/*
 * Wraps a RequestModel for a single kind of file-list request. requestFiles starts the request
 * with a fresh FileListResponse parser, and the model's listener turns each outcome into a
 * Callback call: onLoadSucceeded with the parsed list, or onLoadFailed. A callback must be set
 * before results arrive, or they are silently dropped. cancel aborts whatever the model still has
 * outstanding.
 */
package com.galvonex.chatfile.history.myallfile;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.model.RequestModel;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.support.net.Request;
import com.dornemex.eas.eclite.support.net.InviteResult;

import java.util.List;

/**
 * description：文件加载列表
 */
public class MyAllFilesLoader {
    /**
     * Field initialisers run before the constructor body, so loadListener is already non-null when
     * it is attached here.
     */
    private RequestModel model;
    public MyAllFilesLoader() {
        model = new RequestModel();
        model.setListener(loadListener);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private RequestModel.RequestListener loadListener = new RequestModel.RequestListener() {
        @Override
        public void onRequestSuccess(InviteResult result, Integer msgCode) {
            // With no callback registered, success is ignored entirely and the result is not
            // parsed.
            if (callback != null) {
                handleResult(result);
            }
        }

        @Override
        public void onRequestFail(Integer error) {
            if (callback != null) {
                callback.onLoadFailed();
            }
        }
    };

    /**
     * Assumes the result is the FileListResponse handed to startRequest in requestFiles. A
     * response that is not ok is reported exactly like a network failure.
     */
    private void handleResult(InviteResult result) {
        if (result.isOk()) {
            List<KdFileInfo> files = ((FileListResponse) result).fileList;
            callback.onLoadSucceeded(files);
        } else {
            callback.onLoadFailed();
        }
    }

    public void requestFiles(Request request) {
        FileListResponse handler = new FileListResponse();
        model.startRequest(request, handler, 101);
    }

    public void cancel() {
        model.cancelRequests();
    }

    /**
     * The view holder implements this raw, so it receives the list as Object and casts it back.
     */
    public interface Callback<FileList> {
        void onLoadSucceeded(FileList fileList);
        void onLoadFailed();
    }
}
