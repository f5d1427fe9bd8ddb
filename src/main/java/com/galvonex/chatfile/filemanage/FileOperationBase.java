/*
 * Provides the shared network layer and the basic chat-file operations: listing files, loading
 * folders, deleting, and creating and renaming folders. Each public operation builds a typed
 * request and hands it to executeRequest. The response is then handled on the Android main thread,
 * where it either writes the result into a value on the shared view model or shows a toast.
 * Subclasses such as the move manager reuse executeRequest and the protected viewData and
 * cacheData fields. Subscriptions accumulate until dispose() is called, which cancels pending ones
 * so their callbacks no longer run.
 */
package com.galvonex.chatfile.filemanage;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.melvenix.android.util.toast.ToastHelper;
import com.alnedex.im.R;
import com.galvonex.chatfile.state.FileCacheHolder;
import com.galvonex.chatfile.state.FileListViewModel;
import com.galvonex.chatfile.data.response.CreateDirResult;
import com.galvonex.chatfile.data.response.FolderResult;
import com.galvonex.chatfile.data.response.ListFileResult;
import com.galvonex.chatfile.request.GAllFolderListRequest;
import com.galvonex.chatfile.request.GFCreateDirRequest;
import com.galvonex.chatfile.request.GFDeleteFileRequest;
import com.galvonex.chatfile.request.GFDeleteFolderRequest;
import com.galvonex.chatfile.request.GFListRequest;
import com.galvonex.chatfile.request.GFRenameDirRequest;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 文件或者文件夹的基本操作
 */
public class FileOperationBase {
    /**
     * Shared with the owning screen; every success callback publishes into one of its values.
     */
    protected FileListViewModel viewData;
    /**
     * Holds the file-info map that deleteFiles prunes after a successful delete.
     */
    protected FileCacheHolder cacheData;
    /**
     * Holds only the most recent subscription; earlier ones are reachable only through the
     * composite below.
     */
    private Disposable disposable;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public FileOperationBase(FileListViewModel vData, FileCacheHolder cacheData) {
        this.viewData = vData;
        this.cacheData = cacheData;
    }

    /**
     * clear() disposes every tracked subscription, including the latest one, and leaves the
     * composite usable, so executeRequest keeps working after this call.
     */
    public void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        compositeDisposable.clear();
    }

    /**
     * Every subscription is tracked, so dispose() cancels all requests started so far.
     */
    public <T> void executeRequest(Request<T> request, Consumer<Response<T>> consumer) {
        // observeOn moves the consumer to the main thread, so the callbacks can set view-model
        // values and show toasts directly.
        disposable = NetManager.getInstance().executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Stream errors are only logged here. The consumer is not called for them,
                        // so no view-model value or toast changes.
                        Logger2.debug("GFMainNetwork", throwable.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 加载文档列表的第一页.
     *
     * @param networkId          网络id
     * @param groupId            群ID
     * @param dirId              文件夹ID
     * @param onFileListCallBack 文件列表返回
     */
    public void loadFileList(String networkId, String groupId, String dirId, Runnable onFileListCallBack) {
        GFListRequest request = new GFListRequest();
        // The arguments follow the same order as in loadFileListByType: query type doc, status 0,
        // nextKey 0, size 20 and no extension filter. The first page therefore holds at most 20
        // entries.
        request.setParams("doc", networkId, groupId, dirId, 0, 0, 20, null);
        // According to the resetAll parameter described on loadFileListByType, true resets the
        // paging state for this first page.
        request.setResetAll(true);
        executeRequest(request, new Consumer<Response<ListFileResult>>() {
            @Override
            public void accept(Response<ListFileResult> response) throws Exception {
                if (response.isSuccess()) {
                    viewData.getFileListResult().setValue(response.getResult());
                    // The callback runs only on success, and only after the list has been
                    // published.
                    if (onFileListCallBack != null) {
                        onFileListCallBack.run();
                    }
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * 按类型加载文件列表.
     *
     * @param queryType  查询类型 doc:表示查询文档类型 ／imageAndVideo:表示查询图片/视频类型
     * @param networkId  网络id
     * @param groupId    群组id
     * @param nextKey    分页查询key
     * @param size       查询数量
     * @param resetAll   是否重置分页状态
     */
    public void loadFileListByType(String queryType, String networkId, String groupId, String dirId, int status, int nextKey, int size, String fileExts, boolean resetAll) {
        GFListRequest request = new GFListRequest();
        request.setParams(queryType, networkId, groupId, dirId, status, nextKey, size, fileExts);
        request.setResetAll(resetAll);
        executeRequest(request, new Consumer<Response<ListFileResult>>() {
            @Override
            public void accept(Response<ListFileResult> response) throws Exception {
                if (response.isSuccess()) {
                    // Each query type feeds its own value: doc goes to the file list and
                    // imageAndVideo to the more-file list. Any other type is still sent, but its
                    // result is not published.
                    if (TextUtils.equals(queryType, "doc")) {
                        viewData.getFileListResult().setValue(response.getResult());
                    } else if (TextUtils.equals(queryType, "imageAndVideo")) {
                        viewData.getMoreFileListResult().setValue(response.getResult());
                    }
                } else {
                    if (TextUtils.equals(queryType, "doc")) {
                        // On failure the matching value is set to null, so its observers are
                        // notified of the failure too; loadFileList leaves its value unchanged
                        // instead.
                        viewData.getFileListResult().setValue(null);
                    } else if (TextUtils.equals(queryType, "imageAndVideo")) {
                        viewData.getMoreFileListResult().setValue(null);
                    }
                    SafeToast.showShortToast(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        });
    }

    public void loadAllFolders(String networkId, String groupId, String userId, int size, int nextPage, int filterType, String folderType, boolean isRootDir) {
        GAllFolderListRequest request = new GAllFolderListRequest();
        request.setParams(networkId, groupId, userId, size, nextPage, filterType, folderType);
        // isRootDir doubles as the reset flag, so loading the root starts paging over.
        request.setResetAll(isRootDir);
        executeRequest(request, new Consumer<Response<FolderResult>>() {
            @Override
            public void accept(Response<FolderResult> response) throws Exception {
                if (response.isSuccess()) {
                    viewData.getFolderResult().setValue(response.getResult());
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), response.getError().getErrorMessage());
                }
            }
        });
    }

    /**
     * @param networkId 网络ID.
     */
    public void deleteFolder(String networkId, KdFileInfo folder) {
        GFDeleteFolderRequest request = new GFDeleteFolderRequest();
        // Only the folder's file ID is sent, and the folder object must be non-null.
        request.setParams(networkId, folder.getFileId());
        executeRequest(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    // The success toast is shown before the result is published.
                    SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.gf_del_file_success));
                    viewData.getDeleteResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_del_file_failed));
                }
            }
        });
    }

    /**
     * Accepts any response type, so the delete, create and rename callbacks share one fallback
     * rule: the server text if present and non-empty, otherwise the given hint.
     */
    private void showError(Response<?> response, String defaultHint) {
        String error = defaultHint;
        if (response.getError() != null && !TextUtils.isEmpty(response.getError().getErrorMessage())) {
            error = response.getError().getErrorMessage();
        }
        ToastHelper.INSTANCE.showShortMessage(error, MelvenixApplication.getContext());
    }

    public void deleteFiles(String networkId, boolean isGroup, List<KdFileInfo> files) {
        JsonArray arrays = new JsonArray();
        // Message IDs are collected alongside the payload because the cache map is pruned by
        // message ID, not by file ID.
        List<String> fileMsgIds = new ArrayList<>();
        if (!ResourceUtils.isCollectionEmpty(files)) {
            for (KdFileInfo kdFileInfo : files) {
                String messageId = kdFileInfo.getMsgId();
                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty("fileId", kdFileInfo.getFileId());
                jsonObject.addProperty("messageId", messageId);
                arrays.add(jsonObject);
                fileMsgIds.add(messageId);
            }
        }
        GFDeleteFileRequest request = new GFDeleteFileRequest();
        request.setParams(networkId, arrays.toString());
        executeRequest(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    ToastHelper.INSTANCE.showMessage(ResourceUtils.getStringById(R.string.gf_del_file_success),
                            MelvenixApplication.getContext(), true);
                    removeCachedIds(fileMsgIds);//删除成功,清除缓存中被删除的文件
                    // The cache is pruned before the result is published, so observers that read
                    // the cache no longer find the deleted entries.
                    viewData.getDeleteResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_del_file_failed));
                }
            }
        });
    }

    /**
     * 清除缓存中的文件ID
     */
    private void removeCachedIds(List<String> fileMsgIds) {
        if (!ResourceUtils.isCollectionEmpty(fileMsgIds)) {
            for (String id : fileMsgIds) {
                // Null or empty message IDs are skipped, so entries for such files stay in the
                // cache.
                if (!TextUtils.isEmpty(id)) {
                    cacheData.getFileInfoMap().remove(id);
                }
            }
        }
    }

    public void createDir(String networkId, String dirName) {
        GFCreateDirRequest request = new GFCreateDirRequest();
        // The folder is created from a name alone; no parent folder ID is passed.
        request.setParams(networkId, dirName);
        executeRequest(request, new Consumer<Response<CreateDirResult>>() {
            @Override
            public void accept(Response<CreateDirResult> response) throws Exception {
                if (response.isSuccess()) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.gf_create_dir_success));
                    viewData.getCreateDirResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_create_dir_failed));
                }
            }
        });
    }

    /**
     * 重命名文件夹
     */
    public void renameDir(String dirId, String oldName, String newName) {
        GFRenameDirRequest request = new GFRenameDirRequest();
        // The request takes the new name before the old one, the reverse of this method's
        // parameter order.
        request.setParams(dirId, newName, oldName);
        executeRequest(request, new Consumer<Response<JSONObject>>() {
            @Override
            public void accept(Response<JSONObject> response) throws Exception {
                if (response.isSuccess()) {
                    SafeToast.showShortToast(MelvenixApplication.getContext(), ResourceUtils.getStringById(R.string.gf_rename_dir_success));
                    viewData.getRenameResult().setValue(response.getResult());
                } else {
                    showError(response, ResourceUtils.getStringById(R.string.gf_rename_dir_error));
                }
            }
        });
    }

}
