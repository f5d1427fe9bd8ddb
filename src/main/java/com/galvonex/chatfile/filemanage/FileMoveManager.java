/*
 * Moves a selection of chat files or folders into a target folder, using the request pipeline
 * inherited from FileOperationBase. moveFiles chooses between two requests. If the list begins
 * with folders, their IDs are joined into a comma-separated string for a folder-move request.
 * Otherwise each item becomes a fileId/messageId pair in a JSON array for a file-move request. The
 * two requests publish into separate view-model values, so observers can tell a folder move from a
 * file move. Any failure shows a toast with the server message or a fallback string.
 */
package com.galvonex.chatfile.filemanage;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.toast.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.state.FileListViewModel;
import com.galvonex.chatfile.request.GFMoveDir2DirRequest;
import com.galvonex.chatfile.request.GFMoveFile2DirRequest;
import com.galvonex.networksdk.network.Response;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件归档相关逻辑
 */
public class FileMoveManager extends FileOperationBase {

    /**
     * The view model and cache are stored by the base class; the callbacks below read the view
     * model through the inherited field.
     */
    public FileMoveManager(FileListViewModel vData, FileCacheHolder cacheData) {
        super(vData, cacheData);
    }

    /**
     * 移动文件或文件夹. 列表开头为文件夹时只移动这些文件夹, 否则移动全部文件
     *
     * @param networkId     网络ID
     * @param files    需要移动的文件或文件夹
     * @param targetDirId 目标文件夹id
     */
    public void moveFiles(String networkId, List<KdFileInfo> files, String targetDirId) {
        // Example: [folderA, folderB, file1] gives [A, B], so only the two folders are sent.
        // [file1, folderA] gives an empty list, so the whole list takes the file path.
        List<String> folderIds = collectFolderIds(files);
        if (!ResourceUtils.isCollectionEmpty(folderIds)) {
            moveFolders(networkId, folderIds, targetDirId);
            return;
        }
        moveFileItems(networkId, files, targetDirId);
    }

    private List<String> collectFolderIds(List<KdFileInfo> files) {
        List<String> folderIds = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(files)) {
            for (KdFileInfo kdFileInfo : files) {
                // The scan stops at the first non-folder, so folders that come after a file are
                // never collected.
                if (!kdFileInfo.isFolder()) {
                    break;
                }
                folderIds.add(kdFileInfo.getFileId());
            }
        }
        return folderIds;
    }

    private void moveFileItems(String networkId, List<KdFileInfo> files, String targetDirId) {
        JsonArray arrays = new JsonArray();
        // A null or empty list still sends a request, with the array serialized as [].
        if (!ResourceUtils.isCollectionEmpty(files)) {
            for (KdFileInfo kdFileInfo : files) {
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("fileId", kdFileInfo.getFileId());
                jsonObject.addProperty("messageId", kdFileInfo.getMsgId());
                arrays.add(jsonObject);
            }
        }
        GFMoveFile2DirRequest request = new GFMoveFile2DirRequest();
        request.setParams(networkId, arrays.toString(), targetDirId);
        executeRequest(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    // Only a successful move updates the move result; on failure the toast is the
                    // only feedback.
                    viewData.getMoveResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_move_file_failed));
                }
            }
        });
    }

    private void moveFolders(String networkId, List<String> folderIds, String targetDirId) {
        StringBuilder sb = new StringBuilder();
        if (!ResourceUtils.isCollectionEmpty(folderIds)) {
            // Separators go only between entries, so the IDs a, b, c become "a,b,c" with no
            // trailing comma.
            int loop = folderIds.size();
            for (int i = 0; i < loop; i++) {
                sb.append(folderIds.get(i));
                if (i != loop - 1) {
                    sb.append(",");
                }
            }
        }
        GFMoveDir2DirRequest request = new GFMoveDir2DirRequest();
        request.setParams(networkId, sb.toString(), targetDirId);
        executeRequest(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    viewData.getMoveFolderResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_move_file_failed));
                }
            }
        });
    }

    private void showError(Response<JSONObject> response, String defaultHint) {
        String error = defaultHint;
        // The server message is used only when an error object exists and its text is non-empty;
        // otherwise the fallback passed in is shown.
        if (response.getError() != null && !TextUtils.isEmpty(response.getError().getErrorMessage())) {
            error = response.getError().getErrorMessage();
        }
        ToastHelper.INSTANCE.showShortMessage(error, MelvenixApplication.getContext());
    }
}
