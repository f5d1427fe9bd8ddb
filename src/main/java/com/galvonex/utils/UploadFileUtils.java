/*
 * Reports file and image transfers to the server, with one method per source of file data: a sent
 * message item, a received message item, a bare local path, a KdFileInfo and an entry in an
 * ImageInfo list. Each builds an UploadFileTransRequest and sets a type code: 4 for received
 * items, 2 for paths, 3 for KdFileInfo, and caller-chosen for the rest. It then runs the request
 * through NetManager's Rx call and delivers the Response on the main thread to a handler that only
 * logs it. getFileName, getMessageId and getLastPathSegment derive request fields, with fallbacks
 * when the source lacks them.
 */
package com.galvonex.utils;

import android.text.TextUtils;

import com.melvenix.android.domain.KdFileInfo;
import com.dornemex.eas.eclite.message.UploadFileTransRequest;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import ru.truba.touchgallery.bean.ImageInfo;

public class UploadFileUtils {

    public static void uploadSendItem(SendMessageItem item, int type) {
        UploadFileTransRequest request = new UploadFileTransRequest(item, null);
        request.setType(type);
        // Only a success consumer is passed to subscribe, so an error emitted by the stream goes
        // to RxJavaPlugins' global error handler rather than to onSendItemUploaded.
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadFileUtils::onSendItemUploaded);
    }

    /**
     * Logs the result, cast to String, only when the response is non-null, successful and carries
     * a result; anything else logs one fixed error line. The other four handlers follow the same
     * rule.
     */
    private static void onSendItemUploaded(Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadFileThread#requestUploadFileLog result:" + ((String) response.getResult()));
        } else {
            Logger2.error("UploadFileThread#requestUploadFileLog error");
        }
    }

    public static void uploadRecMessage(RecMessageItem item) {
        UploadFileTransRequest request = new UploadFileTransRequest(item, null);
        // The type is fixed at 4 here, unlike uploadSendItem, where the caller chooses it.
        request.setType(4);
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadFileUtils::onRecMessageUploaded);
    }

    private static void onRecMessageUploaded(Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadFileThread#requestUploadFileLog result:" + ((String) response.getResult()));
        } else {
            Logger2.error("UploadFileThread#requestUploadFileLog error");
        }
    }

    public static void uploadFilePath(String path, String fileName, long size) {
        UploadFileTransRequest request = new UploadFileTransRequest(null);
        // The file ID is the last path segment, so "/sdcard/docs/report.pdf" gives "report.pdf",
        // and a path with no "/" gives an empty ID.
        request.setFileId(getLastPathSegment(path));
        request.setFileName(fileName);
        request.setFileSize(String.valueOf(size));
        request.setFileSrcPath(path);
        // No group or message is known for a bare path, so both IDs are sent as empty strings.
        request.setGroupId("");
        request.setMessageId("");
        request.setType(2);
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadFileUtils::onFilePathUploaded);
    }

    private static void onFilePathUploaded(Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadFileThread#requestUploadFileLog result:" + ((String) response.getResult()));
        } else {
            Logger2.error("UploadFileThread#requestUploadFileLog error");
        }
    }

    public static void uploadFileInfo(KdFileInfo info) {
        UploadFileTransRequest request = new UploadFileTransRequest(null);
        request.setFileId(info.getFileId());
        request.setFileName(info.getFileName());
        request.setFileSize(String.valueOf(info.getFileLength()));
        // The preview URL is sent as the source path for a KdFileInfo.
        request.setFileSrcPath(info.getPreviewUrl());
        request.setGroupId(info.getGroupId());
        request.setMessageId(info.getMsgId());
        request.setType(3);
        NetManager.getInstance()
                .executeRx(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(UploadFileUtils::onFileInfoUploaded);
    }

    private static void onFileInfoUploaded(Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadFileThread#requestUploadFileLog result:" + ((String) response.getResult()));
        } else {
            Logger2.error("UploadFileThread#requestUploadFileLog error");
        }
    }

    public static void uploadImageAt(int index, List<ImageInfo> list, int type) {
        // A null or empty list sends nothing. Otherwise index must lie within the list, or get
        // throws IndexOutOfBoundsException, and a null entry at that index is skipped.
        if (list != null && list.size() > 0) {
            ImageInfo info = list.get(index);
            if (info != null) {
                UploadFileTransRequest request = new UploadFileTransRequest(null);
                request.setFileId(info.idOnServer);
                request.setFileName(getFileName(info));
                // A negative size is reported as "0".
                request.setFileSize(String.valueOf(info.mSize >= 0 ? info.mSize : 0));
                request.setFileSrcPath(info.mUrl);
                request.setGroupId(info.groupId);
                request.setMessageId(getMessageId(info));
                request.setType(type);
                NetManager.getInstance()
                        .executeRx(request)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(UploadFileUtils::onImageUploaded);
            }
        }
    }

    private static void onImageUploaded(Response response) throws Exception {
        if (response != null && response.isSuccess() && response.getResult() != null) {
            Logger2.debug("UploadFileThread#requestUploadFileLog result:" + ((String) response.getResult()));
        } else {
            Logger2.error("UploadFileThread#requestUploadFileLog error");
        }
    }

    /**
     * Picks the name in this order: info.fileName, then the last segment of localPath, then "图片."
     * plus the extension. For an empty fileName and localPath "/sdcard/a/pic.jpg" the result is
     * "pic.jpg"; with both empty and no ext it is "图片.png". The extension shapes the result only
     * in that last fallback.
     */
    public static String getFileName(ImageInfo info) {
        String fileName = info.fileName;
        String ext = info.ext;
        if (TextUtils.isEmpty(fileName)) {
            String localPath = info.localPath;
            if (!TextUtils.isEmpty(localPath)) {
                fileName = localPath.substring(localPath.lastIndexOf("/") + 1);
                if (TextUtils.isEmpty(ext)) {
                    // A localPath with no "." makes lastIndexOf return -1, so the whole path
                    // becomes ext.
                    ext = localPath.substring(localPath.lastIndexOf(".") + 1);
                }
            }
        }
        if (TextUtils.isEmpty(ext)) {
            ext = "png";
        }
        if (TextUtils.isEmpty(fileName)) {
            fileName = "图片." + ext;
        }
        return fileName;
    }

    /**
     * Falls back to idOnServer when msgId is null or empty, and that fallback may itself be null.
     */
    public static String getMessageId(ImageInfo info) {
        String msgId = info.msgId;
        if (TextUtils.isEmpty(msgId)) {
            msgId = info.idOnServer;
        }
        return msgId;
    }

    /**
     * Returns "" for a null, empty or slash-free path; "a/b/" also gives "", because nothing
     * follows the last slash.
     */
    public static String getLastPathSegment(String path) {
        if (TextUtils.isEmpty(path) || !path.contains("/")) {
            return "";
        } else {
            return path.substring(path.lastIndexOf("/") + 1);
        }
    }
}
