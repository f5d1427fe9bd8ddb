/*
 * Uploads a list of local files on a background task and reports the outcome to registered
 * listeners as one of two events. uploadFiles builds a SendShareLocalFileRequest from the paths
 * and optional flags, runs it synchronously inside AsyncTaskHelper, and its success callback turns
 * the returned file infos into parallel name and id lists. dispatchEvent then maps each event type
 * to the matching UploadCallback method, unpacking the varargs that notifyListeners was given.
 */
package com.melvenix.android.ui.model;

import android.os.Message;
import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.alnedex.im.R;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;

import java.util.ArrayList;
import java.util.List;

public class FileUploadModel extends ListenerModel<FileUploadModel.UploadCallback, FileUploadModel.UpdateType> {

    public enum UpdateType {
        UPLOAD_FILE_TO_SERVER_SUCCESS,
        UPLOAD_FILE_TO_SERVER_FAIL
    }

    public interface UploadCallback {
        public void onUploadSuccess(List<String> list, List<String> listID);
        public void onUploadFail(String error);
    }

    @Override
    protected void dispatchEvent(UploadCallback listener, UpdateType type, Object... objs) {
        switch (type) {
            case UPLOAD_FILE_TO_SERVER_SUCCESS:
                // The casts rely on notifyListeners passing the names list first and the ids list
                // second, both built as ArrayList in uploadFiles; the two lists are index-aligned,
                // one entry per returned file.
                listener.onUploadSuccess((ArrayList<String>)objs[0], (ArrayList<String>)objs[1]);
                break;
            case UPLOAD_FILE_TO_SERVER_FAIL:
                listener.onUploadFail((String)objs[0]);
                break;
            default:
                break;
        }
    }

    @Override
    protected void handleMessage3(Message msg) {

    }

    public void uploadFiles(final List<String> list, boolean ifSaveCloud, String applicationId, String bizType) {
        final SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setFilePaths(list);
        // Cloud saving is switched on only when asked; otherwise the request keeps the setting it
        // was built with.
        if (ifSaveCloud) {
            request.setOpenFile(true);
        }
        // Null or empty ids and biz types are left off the request rather than sent as blank
        // values.
        if(!TextUtils.isEmpty(applicationId)){
            request.setApplicationId(applicationId);
        }
        if(!TextUtils.isEmpty(bizType)){
            request.setBizType(bizType);
        }
        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<Object>() {
            // The fallback message is read from resources when the callback is created and is what
            // listeners get unless the server response carries its own error text.
            String errorMsg = ResourceUtils.getStringById(R.string.ext_336);
            Response<List<KdFileInfo>> response;

            @Override
            public void fail(Object o, AbsException exception) {
                // Exceptions thrown from run end here, and the listener receives only the resource
                // message, not the exception detail.
                notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMsg);
            }

            @Override
            public void run(Object o) throws AbsException {
                // The response is kept in a field so that success, called after run, can read it.
                response = NetManager.getInstance().executeSync(request);
            }

            @Override
            public void success(Object o) {
                List<KdFileInfo> fileInfos = response.getResult();
                if (response.isSuccess()) {
                    // A successful response with no files is treated as a failure: an empty result
                    // list skips the loop and reports the server's error message if present,
                    // otherwise the fallback.
                    if (fileInfos != null && fileInfos.size() > 0) {
                        List<String> names = new ArrayList<>();
                        List<String> listID = new ArrayList<>();
                        for (KdFileInfo file : fileInfos) {
                            names.add(file.getFileName());
                            listID.add(file.getFileId());
                        }
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_SUCCESS, names, listID);
                    } else {
                        if (response != null && response.getError() != null) {
                            errorMsg = response.getError().getErrorMessage();
                        }
                        notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMsg);
                    }
                } else {
                    if(response != null && response.getError() != null){
                        errorMsg = response.getError().getErrorMessage();
                    }
                    notifyListeners(UpdateType.UPLOAD_FILE_TO_SERVER_FAIL, errorMsg);
                }
            }
        });
    }
}
