/*
 * Downloads a file into the hybrid download directory under a temporary, timestamped name. When
 * the network layer reports completion, it checks the file's MD5 against the expected value and
 * renames the file to its final name. The request is only built here and queued on NetManager, and
 * every outcome reaches the caller through DownloadCallback. The temporary file is deleted after a
 * failed download or a checksum mismatch. buildKey is a separate static helper that joins values
 * into one underscore-separated key.
 */
package com.galvonex.web.download;

import android.text.TextUtils;

import org.apache.commons.io.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.HybridAppFiles;
import com.galvonex.downloadsdk.util.FileMd5Util;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.AbsDownloadFileRequest;
import com.galvonex.request.NormalDownloadRequest;

import java.io.File;

public class DownloadHelper {

    private static final String TAG = "a";

    public interface DownloadCallback {
        void onStart();

        void onSuccess(String path);

        void onFail(String msg);
    }


    /**
     * sizeStr is parsed with Long.parseLong: null or empty becomes 0, and any non-numeric text
     * throws NumberFormatException here, before anything is queued.
     */
    public void downloadFile(String url, final String fileName, String sizeStr, final String md5, final DownloadCallback callback) {
        final String path = HybridAppFiles.getHybridDownloadDir();
        // The millisecond prefix keeps the in-progress file apart from any existing file of the
        // same final name, e.g. report.zip downloads as temp_<millis>_report.zip.
        String random = "temp_" + System.currentTimeMillis() + "_";
        final String fileName_temp = random + fileName;
        final String tempFilePath_ = new File(path).getAbsolutePath() + File.separator + fileName_temp;
        NormalDownloadRequest request = new NormalDownloadRequest(url, new AbsDownloadFileRequest.DownloadCallback() {
            @Override
            public void onProgress(int i) {
            }

            @Override
            public void onSuccess3(String filename) {
                // onStart fires only here, after the transfer has finished and before
                // verification, not when the request is queued.
                callback.onStart();
                File file = new File(tempFilePath_);
                File file1 = new File(path, fileName);
                if (file.exists()) {
                    String cacheMd5 = FileMd5Util.getMD5(file);
                    // An older file under the final name is removed before the MD5 check, so the
                    // rename has no existing target; on a mismatch no file is then left under the
                    // final name.
                    if (file1.exists()) {
                        FileUtils.deleteQuietly(file1);
                        file1 = new File(path, fileName);
                    }
                    Logger2.info(TAG, "onDownLoadFileSuccess: " + file.getName() + " | " + cacheMd5 + " | " + md5);
                    if (FileMd5Util.checkMd5(cacheMd5, md5)) {
                        Logger2.info(TAG, "onDownLoadFileSuccess: md5 ");
                        if (file.renameTo(file1)) {
                            Logger2.info(TAG, "onDownLoadFileSuccess: rename");
                            callback.onSuccess(path + fileName);
                        } else {
                            Logger2.info(TAG, "onDownLoadFileSuccess: fail");
                            callback.onFail("下载失败");
                        }

                    } else {
                        Logger2.info(TAG, "onDownLoadFileSuccess: nomd5");
                        FileUtils.deleteQuietly(file);
                        callback.onFail("下载失败");
                    }
                } else {
                    callback.onFail("下载失败");
                }
            }

            @Override
            public void onFailure() {
                Logger2.info(TAG, "onDownLoadFileFailed: ");
                // A failed transfer may leave a partial temp file, which is removed before the
                // caller hears of the failure.
                File file = new File(tempFilePath_);
                if (file.exists()) {
                    FileUtils.deleteQuietly(file);
                }
                callback.onFail("下载失败");
            }
        }, tempFilePath_, Long.parseLong(TextUtils.isEmpty(sizeStr) ? "0" : sizeStr));
        NetManager.getInstance().enqueue(request);
    }

    /**
     * Nulls are concatenated as the text null, e.g. (open, u1, m, 2, null) gives
     * open_u1_<m.toString()>_2_null.
     */
    public static String buildKey(String actionType, String uuid, Object model, Integer index, String sign) {
        return actionType + "_" + uuid + "_" + model + "_" + index + "_" + sign;
    }
}
