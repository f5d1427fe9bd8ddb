/*
 * Drives a file screen by loading a file's detail, sending file operations, running a download and
 * opening a web preview, reporting to a FileDownloadView. Detail lookups answer through NetManager
 * response callbacks. Download events arrive through the DownloadCallback methods, which post
 * coded messages to mHandler. pauseDownLoad, resumeDownload and stopDownload act on the request
 * from the latest startDownload and do nothing before one exists.
 */
package com.dornemex.eas.eclite.ui.filedownload;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melvenix.android.data.prefs.AccountHelper;
import com.melvenix.android.domain.FileDetail;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.common.util.StringUtils2;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.ui.WebFilePreviewActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.FileDetailRequest;
import com.galvonex.request.FileOperateRequest;
import com.galvonex.request.YzjDocumentDownloadRequest;

public class FileDownloadPresenter implements AbsDownloadFileRequest.DownloadCallback {
    private FileDownloadView view;
    private YzjDocumentDownloadRequest download;

    // 将下载回调转到创建者线程处理
    private Handler mHandler = new Handler() {
        // The no-argument Handler constructor needs a Looper on the current thread, so the
        // presenter must be built on such a thread, for example the main thread. Codes: 1 is
        // success, 2 is failure, 3 is progress with its value in the bundle.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    view.onDownloadSuccess();
                    break;
                case 2:
                    view.onDownloadFail();
                    break;
                case 3: {
                    Bundle bundle = msg.getData();
                    // onProgress stores the value with putSerializable as a boxed Integer, and
                    // getInt reads it back.
                    int process = bundle.getInt("PROCESS_KEY");
                    view.onProgress(process);
                    break;
                }
            }
        }
    };

    public FileDownloadPresenter(FileDownloadView view) {
        this.view = view;
    }

    public void operateFile(int operation, KdFileInfo item){
        FileOperateRequest request = new FileOperateRequest();
        // Sent without a callback, so the outcome of the operation never reaches the view.
        request.addParameter(AccountHelper.getNetworkId(),AccountHelper.getWbUserId(),item.getGroupId(),item.getMsgId(),item.getFileId(),operation);
        NetManager.getInstance().enqueue(request);
    }

    public void openFile(final PersonDetail mDetail, final KdFileInfo info){
        // A null info or an empty file id answers onDetailLoaded(null) at once, without sending a
        // request.
        if (info == null || StringUtils2.isEmpty(info.getFileId())) {
            if (view !=null) view.onDetailLoaded(null);
            return;
        }
        fetchFileDetail(mDetail, info);
    }

    private void fetchFileDetail(final PersonDetail detail, final KdFileInfo info) {
        // This path always asks for detail type 0.
        requestFileDetail(detail, info, 0);
    }

    private void requestFileDetail(final PersonDetail detail, final KdFileInfo info, int type) {
        // Both failure and success end in onDetailLoaded, so the view always gets exactly one
        // answer per request, with null on failure.
        FileDetailRequest request = new FileDetailRequest(new Response.ResponseCallback<FileDetail>() {
            @Override
            protected void onSuccess(FileDetail data) {
                handleDetail(data);
            }

            @Override
            protected void onFail(NetworkException exception) {
                if (view != null) view.onDetailLoaded(null);
            }

            protected void handleDetail(FileDetail data) {
                if (view != null) view.onDetailLoaded(data);
            }
        },detail != null && detail.isExtPerson());
        // The user id is the person's wbUserId when a detail is given, otherwise the file's owner
        // id; for example openFile(null, info) queries with info.getOwnerId() and no
        // external-person flag.
        request.addParameter(AccountHelper.getNetworkId(),detail != null ? detail.wbUserId:info.getOwnerId(), info.getGroupId(), info.getMsgId(), info.getFileId(), type);
        NetManager.getInstance().enqueue(request);
    }

    public void startDownload(KdFileInfo info) {
        // The view hears about the start before the request is queued.
        view.onDownloadStart();
        // Overwrites any earlier request reference, so the pause, resume and stop calls reach only
        // this newest download.
        download = new YzjDocumentDownloadRequest(info, this);
        download.setCookie(info.getCookie());
        download.setInterceptDownloadReferer(info.getInterceptDownloadReferer());
        NetManager.getInstance().enqueue(download);
    }

    public void pauseDownLoad(){
        if (download != null) download.pauseDownLoad();
    }

    public void resumeDownload(){
        if (download != null) download.resumeDownload();
    }

    public void stopDownload(){
        if (download != null) download.stopDownload();
    }

    @Override
    public void onSuccess3(String s) {
        // Only the code travels; the string argument is not passed on to the view.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onFailure() {
        Message msg = mHandler.obtainMessage();
        msg.what = 2;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onProgress(int arg2) {
        Message msg = mHandler.obtainMessage();
        msg.what = 3;
        Bundle bundle = new Bundle();
        // The key must match the one handleMessage reads.
        bundle.putSerializable("PROCESS_KEY", arg2);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    public void openPreview(KdFileInfo fileInfo,Activity activity) {
        WebFilePreviewActivity.start(activity, fileInfo);
    }

    public interface FileDownloadView{
        void onDetailLoaded(FileDetail detail);
        void onDownloadStart();
        void onDownloadFail();
        void onDownloadSuccess();
        void onProgress(int process);
    }
}
