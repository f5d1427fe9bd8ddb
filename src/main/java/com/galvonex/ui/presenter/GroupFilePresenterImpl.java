/*
 * Runs group-file operations for a group file screen: moving files into a folder, listing folders
 * and creating a directory. Each method builds a request and a result object and passes an
 * AsyncTaskHelper callback. The callback's run sends the request with NetClient.send, which fills
 * the shared result. success then reads that result and tells the view, and fail reports a generic
 * outcome. The view is fixed at construction and receives every outcome.
 */
package com.galvonex.ui.presenter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ResourceUtils;
import com.dornemex.eas.eclite.message.CreateDirRequest;
import com.dornemex.eas.eclite.message.CreateDirResponse;
import com.dornemex.eas.eclite.message.GroupFileListRequest;
import com.dornemex.eas.eclite.message.FileListResponse;
import com.dornemex.eas.eclite.message.GroupFileMoveRequest;
import com.dornemex.eas.eclite.message.GroupFileMoveResponse;
import com.dornemex.eas.eclite.support.net.InviteResult;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.alnedex.im.R;

import java.util.ArrayList;
import java.util.List;

public class GroupFilePresenterImpl implements GroupFileContract.GroupFilePresenter {
    private final GroupFileContract.GroupFileView view;

    public GroupFilePresenterImpl(GroupFileContract.GroupFileView view) {
        this.view = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void sendFiles(String groupId, String[] ids, KdFileInfo info, String[] messageIds) {
        sendFilesRequest(groupId, ids, info, messageIds);
    }

    private void sendFilesRequest(String groupId, String[] ids, KdFileInfo info, String[] messageIds) {
        JsonArray jsonArray = new JsonArray();
        // Pairs ids[i] with messageIds[i], so messageIds must be at least as long as ids. For
        // example, ids ["a","b"] and messageIds ["m1","m2"] give
        // [{"fileId":"a","messageId":"m1"},{"fileId":"b","messageId":"m2"}].
        for (int i = 0; i < ids.length; i++) {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("fileId", ids[i]);
            jsonObject.addProperty("messageId", messageIds[i]);
            jsonArray.add(jsonObject);
        }
        final GroupFileMoveRequest request = new GroupFileMoveRequest();
        request.groupId = groupId;
        request.ids = jsonArray.toString();
        // The destination is the chosen folder's file id, and it is echoed back to the view in
        // every save result.
        request.toFileId = info.getFileId();
        // Filled by NetClient.send on the background side and read in success, which is why it is
        // final and shared.
        final InviteResult result = new GroupFileMoveResponse();
        AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback() {

            @Override
            public void fail(Object data, AbsException exception) {
                onFailure(data, exception);

            }

            @Override
            public void run(Object data) throws AbsException {
                execute(data);
            }

            @Override
            public void success(Object data) {
                notifyResult(data);
            }

            public void notifyResult(Object data) {
                if (result.isOk()) {
                    view.showSaveResult(true, request.toFileId, info.getFileName());
                    return;
                }

                // Only ERR_CODE_FILE_MOVE shows the server's error text. Any other non-ok code
                // becomes a plain failed save result.
                if (result.getErrorCode() == ExceptionCodeMessage.ERR_CODE_FILE_MOVE) {
                    view.showError(result.getError());
                } else
                    view.showSaveResult(false, request.toFileId, info.getFileName());
            }

            public void execute(Object data) throws AbsException {
                NetClient.send(request, result);

            }


            public void onFailure(Object data,
                                  AbsException exception) {
                // A thrown exception during the send is reported as a failed save with the same
                // folder and file name.
                view.showSaveResult(false, request.toFileId, info.getFileName());

            }
        });
    }

    @Override
    public void loadFolders(final GroupFileListRequest request) {
        final InviteResult result = new FileListResponse();
        AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback() {
            @Override
            public void fail(Object data, AbsException exception) {
                onFailure(data, exception);

            }

            @Override
            public void run(Object data) throws AbsException {
                execute(data);
            }

            @Override
            public void success(Object data) {
                notifyFolders(data);
            }

            public void notifyFolders(Object data) {
                List<KdFileInfo> fliterFiles = new ArrayList<>();
                // Keeps only folder entries from the returned list and drops plain files, so the
                // view gets folders only.
                for (KdFileInfo dis : ((FileListResponse) result).fileList) {
                    if (dis.isFolder())
                        fliterFiles.add(dis);
                }
                view.showFolders(fliterFiles);
            }

            public void execute(Object data) throws AbsException {
                NetClient.send(request, result);
            }

            // On failure the view gets an empty folder list.
            public void onFailure(Object data,
                                  AbsException exception) {
                view.showFolders(new ArrayList<KdFileInfo>());
            }

        });
    }

    @Override
    public void createGroup(String groupName, String groupId) {
        // A CreateDirRequest is sent: groupName becomes the new directory's name within group
        // groupId.
        final CreateDirRequest request = new CreateDirRequest();
        request.groupId = groupId;
        request.name = groupName;
        final InviteResult result = new CreateDirResponse(request.name);
        AsyncTaskHelper.runTask(null, new AsyncTaskHelper.AsyncCallback() {

            @Override
            public void fail(Object data, AbsException exception) {
                onFailure(data, exception);
            }

            @Override
            public void run(Object data) throws AbsException {
                execute(data);
            }

            @Override
            public void success(Object data) {
                notifyResult(data);
            }

            public void notifyResult(Object data) {
                // Only a successful result reloads the view. A response that arrives but is not ok
                // leaves the view unchanged and shows no error.
                if (result.isOk()) {
                    view.reloadData();
                }
            }

            public void execute(Object data) throws AbsException {
                NetClient.send(request, result);
            }

            public void onFailure(Object data,
                                  AbsException exception) {
                // Only a failure in the send itself reaches this error message, which is a fixed
                // string resource.
                view.showError(ResourceUtils.getStringById(R.string.ext_225));
            }

        });
    }
}
