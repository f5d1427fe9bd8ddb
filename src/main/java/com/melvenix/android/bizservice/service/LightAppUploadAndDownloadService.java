/*
 * Uploads local files and downloads light-app attachments through the network layer, reporting
 * results to registered listeners as UpdateType events. uploadFiles runs its request synchronously
 * inside a background task and turns the response into a success or failure event. downloadFile
 * enqueues a request whose callbacks dispatch success, failure and progress keyed by fileId.
 * notifyListener unpacks each event's positional data array into calls on whichever listener
 * interface a client implements.
 */
package com.melvenix.android.bizservice.service;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.bizservice.CallbackDispatcher;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.galvonex.filemanager.api.core.FileDownType;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.request.lightapp.YzjLightAppDownloadRequest;
import com.galvonex.utils.LightAppFileUtils;

import java.util.List;

/**
 * 轻应用的文件上传与下载
 */

public class LightAppUploadAndDownloadService extends CallbackDispatcher<CallbackDispatcher.ServiceListener, LightAppUploadAndDownloadService.UpdateType> {

    /**
     * Data layouts: upload success is [fileName, fileId, md5]; download success is [fileId,
     * localPath]; DOWNLOAD_FILE_FILE is [fileId]; progress is [fileId, percent as Integer]; upload
     * failure has no data.
     */
    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS,
        UPLOAD_FILE_TO_SERVER_FAIL,
        DOWNLOAD_FILE_SUCCESS,
        DOWNLOAD_FILE_FILE,
        DOWNLOAD_FILE_PROCESS
    }

    /**
     * 上传监听
     */
    public interface TransferListener extends ServiceListener {
        /**
         * 上传成功
         */
        void onUploadSuccess(String fileName, String kdWebId, String md5);

        /**
         * 上传失败
         */
        void onUploadFailed(String error);
    }

    //下载监听
    public interface DownloadListener extends ServiceListener {
        /**
         * 下载成功
         *
         * @param fileId    kdWebId
         * @param localPath 本地路径
         */
        void onDownloadSuccess(String fileId, String localPath);

        /**
         * 失败
         */
        void onDownloadFailed(final String fileId);


        /**
         * 下载进度
         *
         * @param fileId   kdWebId
         */
        void onDownloadProgress(final String fileId, final int progress);
    }


    /**
     * The casts rely on the array order each dispatch call uses; a different layout throws
     * ClassCastException or ArrayIndexOutOfBoundsException. A client implementing both interfaces
     * receives both kinds of event.
     */
    @Override
    protected void notifyListener(ServiceListener client, UpdateType uiType, Object... data) {
        switch (uiType) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                if (client instanceof TransferListener) {
                    ((TransferListener) client).onUploadSuccess((String) data[0], (String) data[1], (String) data[2]);
                }
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                if (client instanceof TransferListener) {
                    ((TransferListener) client).onUploadFailed("");
                }

                break;
            case DOWNLOAD_FILE_SUCCESS:
                if (client instanceof DownloadListener) {
                    ((DownloadListener) client).onDownloadSuccess((String) data[0], (String) data[1]);
                }
                break;
            case DOWNLOAD_FILE_FILE:
                if (client instanceof DownloadListener) {
                    ((DownloadListener) client).onDownloadFailed((String) data[0]);
                }
                break;
            case DOWNLOAD_FILE_PROCESS:
                if (client instanceof DownloadListener) {
                    ((DownloadListener) client).onDownloadProgress((String) data[0], (Integer) data[1]);
                }
                break;

        }
    }

    /**
     * 多个文件一块上传，只回调第一个文件附件的信息
     */
    public void uploadFiles(List<String> paths, boolean dialog, String appId, String bizType) {
        // The open-file flag is set only when dialog is true, and appId and bizType only when they
        // are non-empty.
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setFilePaths(paths);
        if (dialog) {
            request.setOpenFile(true);
        }
        if (!TextUtils.isEmpty(appId)) {
            request.setApplicationId(appId);
        }
        if (!TextUtils.isEmpty(bizType)) {
            request.setBizType(bizType);
        }

        AsyncTaskHelper.runInBackground(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // Carries the result of the synchronous call in run over to success.
            Response<List<KdFileInfo>> response;

            @Override
            public void run(Object params) throws AbsException {
                response = NetManager.getInstance().executeSync(request);
            }

            @Override
            public void onError(Object params, final AbsException ex) {
                dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
            }

            @Override
            public void success(Object params) {
                // Failure is reported when the response is unsuccessful or carries no files. With
                // three files uploaded, only element 0's name, id and md5 reach listeners.
                List<KdFileInfo> fileInfoList = response.getResult();
                if (response.isSuccess()) {
                    if (fileInfoList != null && fileInfoList.size() > 0) {
                        // The Object array is passed as the varargs array itself, so data[0..2]
                        // are the three strings.
                        dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, new Object[]{fileInfoList.get(0).getFileName(), fileInfoList.get(0).getFileId(), fileInfoList.get(0).getMd5()});
                    } else {
                        dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                    }
                } else {
                    dispatch(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL);
                }
            }
        });
    }


    /**
     * 下载附件（音频或视频）
     */
    public void downloadFile(final String fileId, final FileDownType fileDownType, final String applicationId) {
        // The file info carries only the id; the request uses it and the success callback uses it
        // to build the local path.
        final KdFileInfo fileInfo = new KdFileInfo();
        fileInfo.setFileId(fileId);
        final YzjLightAppDownloadRequest request = new YzjLightAppDownloadRequest(fileInfo, applicationId, fileDownType, new AbsDownloadFileRequest.DownloadCallback() {
            @Override
            public void onSuccess3(final String filepath) {
                // The callback's filepath is not used; the path is rebuilt from the download type
                // and application id. For any type other than audio or video the path stays null
                // and no event is dispatched.
                String localPath = null;
                if (fileDownType == FileDownType.audio) {
                    localPath = LightAppFileUtils.getFilePath(LightAppFileUtils.getAudioDir(applicationId), fileInfo);
                } else if (fileDownType == FileDownType.video) {
                    localPath = LightAppFileUtils.getFilePath(LightAppFileUtils.getVideoDir(applicationId), fileInfo);
                }
                if (!TextUtils.isEmpty(localPath)) {
                    dispatch(UpdateType.DOWNLOAD_FILE_SUCCESS, new Object[]{fileId, localPath});
                }
            }

            @Override
            public void onFailure() {
                dispatch(UpdateType.DOWNLOAD_FILE_FILE, new Object[]{fileId});
            }

            @Override
            public void onProgress(final int percent) {
                // percent is boxed to Integer, matching the cast in notifyListener.
                dispatch(UpdateType.DOWNLOAD_FILE_PROCESS, new Object[]{fileId, percent});
            }
        });
        // Returns straight away; the callbacks above fire later as the download runs.
        NetManager.getInstance().enqueue(request);
    }


    @Override
    protected void handleUiMessage(Message msg) {
    }

    // The same transfers under the names the light-app operations call them by.

    public void upload(List<String> paths, boolean dialog, String appId, String bizType) {
        uploadFiles(paths, dialog, appId, bizType);
    }

    public void download(String fileId, FileDownType fileDownType, String applicationId) {
        downloadFile(fileId, fileDownType, applicationId);
    }
}
