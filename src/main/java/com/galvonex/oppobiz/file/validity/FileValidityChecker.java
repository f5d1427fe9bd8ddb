/*
 * Decides whether shared files can still be used, and asks the server to extend their expiry. For
 * a validity check, each entry is first judged locally from its upload time. Only entries with no
 * upload time are sent to a file-exists request, in chunks from ValidityUtils.chunkFileIds. An
 * expiry refresh sends every id, also in chunks. Both batch flows keep their tallies in
 * one-element arrays captured by the reply lambdas, count down once per reply, and report one
 * combined result when the count reaches zero; the public check methods turn a negative result
 * into a toast.
 */
package com.galvonex.oppobiz.file.validity;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.util.ResourceUtils;
import com.melvenix.android.util.SafeToast;
import com.alnedex.im.R;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 类描述：文件有效性校验与有效期刷新。
 */
public class FileValidityChecker {

    /**
     * Log tag shared by every debug message in this class.
     */
    private static final String TAG = "b";

    /**
     * Only static members are used; the private constructor prevents instances.
     */
    private FileValidityChecker() {

    }

    /**
     * Returns true only when every non-empty path ends, ignoring case, in one of the listed image
     * or video extensions. An empty list gives false. Blank entries are skipped, so a list holding
     * only blank paths gives true. Example: ["a.JPG", "b.mp4"] gives true, while ["a.jpg",
     * "c.pdf"] gives false at the second path.
     */
    public static boolean isMediaOnly(List<String> filePaths) {
        if (ResourceUtils.isCollectionEmpty(filePaths)) return false;
        for (String path : filePaths) {
            if (TextUtils.isEmpty(path)) continue;
            if (!path.toLowerCase().endsWith(".png")
                    && !path.toLowerCase().endsWith(".jpg")
                    && !path.toLowerCase().endsWith(".gif")
                    && !path.toLowerCase().endsWith(".bmp")
                    && !path.toLowerCase().endsWith(".jpeg")
                    && !path.toLowerCase().endsWith(".mp4")
                    && !path.toLowerCase().endsWith(".mov")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Single-file variant: the action runs only when the file is judged valid; otherwise the
     * single-file message is shown and the action is skipped.
     */
    public static void check(ValidCheckData data, Runnable onComplete) {
        checkFilesValidity(Collections.singletonList(data), new ValidityCallback() {
            @Override
            public void onValidityResult(boolean allValid, List<String> ids) {
                if (allValid) {
                    if (onComplete != null) onComplete.run();
                } else {
                    SafeToast.showShortToast(MelvenixApplication.getContext(),
                            R.string.fm_one_file_not_exist);
                }
            }
        });
    }

    /**
     * The message depends on how many entries were passed, not how many failed: with three entries
     * of which one expired, the several-files message is shown. An empty list counts as valid, so
     * the action runs.
     */
    public static void check(List<ValidCheckData> dataList, Runnable onComplete) {
        checkFilesValidity(dataList, new ValidityCallback() {
            @Override
            public void onValidityResult(boolean allValid, List<String> ids) {
                if (allValid) {
                    if (onComplete != null) onComplete.run();
                } else {
                    if (!ResourceUtils.isCollectionEmpty(dataList) && dataList.size() > 1) {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),
                                R.string.fm_some_files_not_exist);
                    } else {
                        SafeToast.showShortToast(MelvenixApplication.getContext(),
                                R.string.fm_one_file_not_exist);
                    }
                }
            }
        });
    }

    /**
     * The result reaches the callback either synchronously, when no server query is needed, or
     * from the last network reply. An empty list reports true with a null id list.
     */
    private static void checkFilesValidity(List<ValidCheckData> dataList, ValidityCallback callback) {
        if (ResourceUtils.isCollectionEmpty(dataList)) {
            Logger2.debug(TAG, "checkFileValidity failed: no file.");
            if (callback != null) callback.onValidityResult(true, null);
            return;
        }

        List<String> allIds = new ArrayList<>();
        List<String> notExistingIds = new ArrayList<>();
        // One-element array, so the reply lambdas below can update the combined flag.
        boolean[] pendingAllValid = {true};

        for (ValidCheckData data : dataList) {
            String id = data.getFileId();
            // Entries without an id are neither judged locally nor queried.
            if (TextUtils.isEmpty(id)) continue;

            Logger2.debug(TAG, "innerCheckFileValidity check data=" + data);

            // A non-positive upload time means the file's age is unknown locally, so the id is
            // queued for the server query; a duplicate id is queued once.
            if (data.getUploadTime() <= 0) {
                if (!allIds.contains(id)) allIds.add(id);
            } else {
                // Known upload times are judged locally and every expired id is recorded; a single
                // expired file already fixes the overall result as false.
                boolean valid = ValidityUtils.isFileNotExpired(data.getUploadTime());
                if (!valid) {
                    notExistingIds.add(id);
                }
                pendingAllValid[0] = pendingAllValid[0] && valid;
            }
        }

        // Nothing is left to ask the server, so the local verdict is reported now; if every entry
        // lacked an id, this is true with an empty list.
        if (ResourceUtils.isCollectionEmpty(allIds)) {
            if (callback != null) callback.onValidityResult(pendingAllValid[0], notExistingIds);
        } else {
            if (pendingAllValid[0]) { // false表示状态已经敲定，其余的没必要请求了
                // 分批次查询并记录请求次数、回包次数
                List<List<String>> chunks = ValidityUtils.chunkFileIds(allIds);
                // Counts outstanding replies. Example: with two chunks, the first reply leaves 1
                // and the second reaches 0, which triggers the report.
                int[] pendingRequestCount = {chunks.size()};
                // Guards the final report so the callback fires at most once, even if the count is
                // seen at or below zero again.
                boolean[] resultCallbackFinished = {false};

                for (List<String> chunk : chunks) {
                    queryFileExist(chunk, (allValid, list, cancelAll, reason) -> {
                        pendingRequestCount[0] = pendingRequestCount[0] - 1;
                        List<String> nonExistingIds = getNonExistingFileIds(list);

                        // A chunk counts as valid only when its request succeeded and the server
                        // listed no missing id; a failed request makes the result false even
                        // though it names no ids.
                        boolean currentAllValid = ResourceUtils.isCollectionEmpty(nonExistingIds)
                                && allValid;

                        pendingAllValid[0] = pendingAllValid[0] && currentAllValid;
                        if (!ResourceUtils.isCollectionEmpty(nonExistingIds)) {
                            notExistingIds.addAll(nonExistingIds);
                        }
                        if (pendingRequestCount[0] <= 0 && !resultCallbackFinished[0]) {
                            if (callback != null) callback.onValidityResult(
                                    pendingAllValid[0], notExistingIds);
                            resultCallbackFinished[0] = true;
                        }
                    });
                }
            } else {
                // A file already expired locally, so no server query is sent and only the locally
                // expired ids are reported.
                if (callback != null) callback.onValidityResult(false, notExistingIds);
            }
        }
    }

    /**
     * Fire-and-forget refresh: allUpdate picks the expiry duration through
     * ValidityUtils.getExpireDuration, and the combined outcome is only logged.
     */
    public static void updateValidity(boolean allUpdate, List<String> ids) {
        updateFileExpiresInBatches(allUpdate, ids, new ValidityCallback() {
            @Override
            public void onExpireUpdateResult(boolean allUpdate, List<String> pendingIds) {
                Logger2.debug(TAG, "updateFileExpiresBack allUpdate:" + allUpdate);
            }
        });
    }

    /**
     * Mirrors the batching in checkFilesValidity: one request per chunk, a shared countdown, and a
     * single final callback. That callback carries whether every chunk succeeded with nothing
     * pending, plus the pending ids.
     */
    private static void updateFileExpiresInBatches(boolean allUpdate, List<String> ids,
                                                   ValidityCallback callback) {
        if (ResourceUtils.isCollectionEmpty(ids)) {
            Logger2.debug(TAG, "updateFileExpires failed: no file.");
            if (callback != null) callback.onExpireUpdateResult(true, null);
            return;
        }
        List<List<String>> chunks = ValidityUtils.chunkFileIds(ids);

        int[] pendingRequestCount = {chunks.size()};
        boolean[] pendingAllUpdate = {true};
        boolean[] updateResultCallbackFinished = {false};
        List<String> pendingIds = new ArrayList<>();

        for (List<String> chunk : chunks) {
            requestExpireUpdate(allUpdate, chunk, (allUpdated, list, cancelAll, reason) -> {
                pendingRequestCount[0] = pendingRequestCount[0] - 1;
                List<String> ids2Pending = getPendingFileIds(list);
                // A chunk is fully updated only when its request succeeded and none of its entries
                // is still pending.
                boolean currentAllUpdate = ResourceUtils.isCollectionEmpty(ids2Pending)
                        && allUpdated;

                pendingAllUpdate[0] = pendingAllUpdate[0] && currentAllUpdate;
                if (!ResourceUtils.isCollectionEmpty(ids2Pending)) {
                    pendingIds.addAll(ids2Pending);
                }
                if (pendingRequestCount[0] <= 0 && !updateResultCallbackFinished[0]) {
                    if (callback != null) callback.onExpireUpdateResult(
                            pendingAllUpdate[0], pendingIds);
                    updateResultCallbackFinished[0] = true;
                }
            });
        }
    }

    /**
     * Collects the ids the server reported as not existing; returns null instead of a list when
     * isCollectionEmpty judges the response list empty.
     */
    private static List<String> getNonExistingFileIds(List<FileValidData> list) {
        if (ResourceUtils.isCollectionEmpty(list)) return null;
        List<String> pendings = new ArrayList<>();
        for (FileValidData validData : list) {
            if (!validData.isExists()) {
                pendings.add(validData.getFileId());
            }
        }
        return pendings;
    }

    /**
     * Collects the ids still in the pending state; returns null when isCollectionEmpty judges the
     * response list empty.
     */
    private static List<String> getPendingFileIds(List<FileExpireData> list) {
        if (ResourceUtils.isCollectionEmpty(list)) return null;
        List<String> pendings = new ArrayList<>();
        for (FileExpireData data : list) {
            // 0：待更新状态
            if (data.getStatus() == 0) {
                pendings.add(data.getFileId());
            }
        }
        return pendings;
    }

    /**
     * Sends one file-exists request for a chunk and converts the reply. The first callback
     * argument reports only whether the request succeeded. It is true with the parsed list when
     * the JSON success flag is set, and false with a null list otherwise. On a network failure,
     * cancelAll is true and the message is the error text or a fixed fallback.
     */
    private static void queryFileExist(List<String> fileIds, FileExistCallback callback) {
        QueryFileExistRequest request = new QueryFileExistRequest(new Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object result) {
                // The network layer delivers the body as an Object, which is cast to JSONObject
                // here.
                parseFileExistResponse((JSONObject) result);
            }

            protected void parseFileExistResponse(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optBoolean("success")) {
                    List<FileValidData> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            FileValidData data = new FileValidData();
                            // optBoolean yields false when exists is absent, so such an entry
                            // counts as missing.
                            data.setExists(object.optBoolean("exists"));
                            data.setFileId(object.optString("fileId"));
                            list.add(data);
                        }
                    }
                    if (callback != null) {
                        callback.onQueryFileExistResult(true, list,
                                false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onQueryFileExistResult(false, null, false, null);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onQueryFileExistResult(false, null,
                            true, e != null ? e.getErrorMessage() : "network exception");
                }
            }
        });
        request.setParams(fileIds);
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Same request shape as queryFileExist, but the chunk is sent together with the expiry
     * duration chosen for allUpdate.
     */
    private static void requestExpireUpdate(boolean allUpdate, List<String> fileIds2Update,
                                             ExpireUpdateCallback callback) {
        ExpireUpdateRequest request = new ExpireUpdateRequest(new Response.ResponseCallback() {

            @Override
            protected void onSuccess(Object result) {
                parseExpireUpdateResponse((JSONObject) result);
            }

            protected void parseExpireUpdateResponse(JSONObject jsonObject) {
                if (jsonObject != null && jsonObject.optBoolean("success")) {
                    List<FileExpireData> list = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.optJSONObject(i);
                            FileExpireData data = new FileExpireData();
                            data.setMsg(object.optString("msg"));
                            data.setFileId(object.optString("fileId"));
                            // optInt yields 0 when status is absent, and 0 is the pending state
                            // read by getPendingFileIds.
                            data.setStatus(object.optInt("status"));
                            list.add(data);
                        }
                    }
                    if (callback != null) {
                        callback.onUpdateFileExpireResult(true, list,
                                false, null);
                    }
                } else {
                    if (callback != null) {
                        callback.onUpdateFileExpireResult(false, null, false, null);
                    }
                }
            }

            @Override
            protected void onFail(NetworkException e) {
                if (callback != null) {
                    callback.onUpdateFileExpireResult(false, null,
                            true, e != null ? e.getErrorMessage() : "network exception");
                }
            }
        });
        request.setParams(fileIds2Update, ValidityUtils.getExpireDuration(allUpdate));
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Implemented per chunk by the lambda in checkFilesValidity, which combines the
     * request-success flag with the exists flags in the list.
     */
    public interface FileExistCallback {
        /**
         * 回调文件有效性结果。
         *
         * @param allValid     请求是否成功
         * @param list         请求回来的原始列表
         * @param cancelAll    是否因网络异常而失败
         * @param errorMessage 错误信息
         */
        void onQueryFileExistResult(boolean allValid, List<FileValidData> list,
                                    boolean cancelAll, String errorMessage);
    }

    /**
     * Implemented per chunk by the lambda in updateFileExpiresInBatches, which combines the
     * request-success flag with the status of each entry.
     */
    public interface ExpireUpdateCallback {
        /**
         * 回调文件有效期刷新结果。
         *
         * @param allUpdate    请求是否成功
         * @param list         请求回来的原始列表
         * @param cancelAll    是否因网络异常而失败
         * @param errorMessage 错误信息
         */
        void onUpdateFileExpireResult(boolean allUpdate, List<FileExpireData> list,
                                      boolean cancelAll, String errorMessage);
    }

}
