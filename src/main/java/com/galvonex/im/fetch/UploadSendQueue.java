/*
 * A single background thread uploads local files for outgoing messages and turns each upload
 * result into messages for the send pipeline. enqueue adjusts the type, notifies SendMsgManager
 * and queues the item; run takes one item at a time and executes a SendShareLocalFileRequest
 * synchronously, broadcasting upload progress. A video becomes one type-8 message built from the
 * preview and video file ids and is handed to SendQueueThread.enqueueItem. Other uploads become
 * one message per returned file info, handed to SendQueueThread.submit. An error response is
 * reported as a failed SendResult through SendMsgManager instead.
 */
package com.galvonex.im.fetch;

import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.CommonUtils;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.alnedex.im.R;
import com.galvonex.filemanager.icon.FileOpenUtils;
import com.galvonex.im.client.MessageConverter;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.log.Logger2;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.ProgressRequestBody;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.UploadFileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.io.FilenameUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件的上传和发送
 */
public class UploadSendQueue extends Thread {

    /**
     * Loop flag that run checks before each take.
     */
    private AtomicBoolean running = new AtomicBoolean(true);
    /**
     * Unbounded, so add in enqueue does not block the caller.
     */
    private BlockingQueue<SendMessageItem> queue = new LinkedBlockingQueue<>();

    /**
     * Holder idiom: the instance, and so the worker thread, is created on the first getInstance
     * call, and class initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final UploadSendQueue instance = new UploadSendQueue();
    }

    private UploadSendQueue() {
        // Getting the instance is what starts the worker consuming the queue.
        start();
    }

    public static UploadSendQueue getInstance() {
        return InstanceHolder.instance;
    }

    public boolean enqueue(SendMessageItem item) {
        if (queue == null) {
            return false;
        }
        // 类型4的消息统一按类型8发送
        if (item.msgType == 4) {
            // This changes the caller's own item, not a copy.
            item.msgType = 8;
        }
        // Runs on the caller's thread before the item is queued, so listeners hear of the message
        // before any upload progress for it.
        SendMsgManager.getInstance().notifyBeforeSend(item);

        return queue.add(item);
    }

    public void clear() {
        if (queue != null) {
            // Drops only items not yet taken; an upload that run has already taken carries on.
            queue.clear();
        }
    }

    @Override
    public void run() {
        // The thread was built without a Runnable target, so Thread.run does nothing here.
        super.run();
        while (running.get()) {
            try {
                // Blocks until an item arrives; items are uploaded one at a time in queue order.
                SendMessageItem sendMessageItem = queue.take();
                List<String> path = new ArrayList<>();
                // A non-video item uploads its single localPath. A video uses its filePath list as
                // is, and sendVideo reads the results as preview first, video second.
                if (!sendMessageItem.isVideo) {
                    path.add(sendMessageItem.localPath);
                } else {
                    path = sendMessageItem.filePath;
                }
                sendFiles(sendMessageItem, path);
            } catch (InterruptedException e) {
                // Both catches only log, and running stays true, so one failing item or an
                // interrupt does not end the loop.
                Logger2.d("im-upload", e.toString());
            } catch (Exception e) {
                Logger2.d("im-upload", e.toString());
            }
        }

    }

    private void sendFiles(final SendMessageItem item, List<String> files) {
        final String msgId = item.msgId;
        SendShareLocalFileRequest request = new SendShareLocalFileRequest(null);
        request.setParam(files, false);
        request.setBizType("xuntong");
        // Progress is reported under the original item's msgId while the file uploads.
        request.setProgressListener(new ProgressRequestBody.ProgressListener() {
            @Override
            public void onProgress(int progress) {
                SendMsgManager.getInstance().broadcastProgress(msgId, progress);
            }
        });
        if (item.isVideo) {
            sendVideo(request, item);
        } else {
            sendFile(request, item);
        }
    }

    private void sendVideo(SendShareLocalFileRequest request, SendMessageItem sendMessageItem) {
        // Videos are always requested with expires -1; sendFile does this only for ftype 1 or 2.
        request.setExpires(-1);

        // executeSync blocks this worker, which is why the next queued item waits until this
        // upload finishes.
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            // 第一个结果为预览图，第二个为视频文件
            List kdFileInfos = (List) response.getResult();
            // With one result or none, the method returns without sending or reporting anything.
            if (kdFileInfos.size() > 1) {
                KdFileInfo kdFileInfo = (KdFileInfo) kdFileInfos.get(1);
                // Fields are set on a clone, so the queued item itself is not reassigned.
                SendMessageItem sendMessageItem1 = (SendMessageItem) sendMessageItem.clone();
                sendMessageItem1.content = getString(R.string.small_video_content);
                try {
                    JSONObject jsonParam = new JSONObject();
                    jsonParam.put("name", kdFileInfo.getFileName());

                    // ext is the text after the last dot, with its case kept: "clip.MOV" gives
                    // "MOV". A name of only dots, such as "...", splits to an empty array; the
                    // index -1 then throws and the inner catch stores "mp4".
                    if (!TextUtils.isEmpty(kdFileInfo.getFileName()) && kdFileInfo.getFileName().contains(".")) {
                        try {
                            String[] fileNameArray = kdFileInfo.getFileName().split("\\.");
                            jsonParam.put("ext", fileNameArray[fileNameArray.length - 1]);
                        } catch (Exception e) {
                            jsonParam.put("ext", "mp4");
                        }
                    } else {
                        jsonParam.put("ext", "mp4");
                    }

                    jsonParam.put("size", String.valueOf(kdFileInfo.getFileLength()));
                    jsonParam.put("file_id", kdFileInfo.getFileId());
                    jsonParam.put("isEncrypted", kdFileInfo.isEncrypted());
                    jsonParam.put("previewId", ((KdFileInfo) kdFileInfos.get(0)).getFileId());
                    jsonParam.put("ftype", 3);
                    // picWidth and picHeight are copied from the original param only when both
                    // come back as Integer; otherwise they are left out.
                    Object[] widthAndHeight = CommonUtils.parseJsonValues(sendMessageItem.param, "picWidth", "picHeight");

                    if (widthAndHeight != null && widthAndHeight.length == 2) {
                        if ((widthAndHeight[0] instanceof Integer) && (widthAndHeight[1] instanceof Integer)) {
                            jsonParam.put("picWidth", widthAndHeight[0]);
                            jsonParam.put("picHeight", widthAndHeight[1]);
                        }
                    }

                    sendMessageItem1.msgType = 8;

                    sendMessageItem1.param = jsonParam.toString();
                } catch (JSONException e) {
                    // On a JSON error the clone is still uploaded and queued. It keeps the
                    // original param but has the new content text, because param is assigned only
                    // after every put succeeds.
                    e.printStackTrace();
                }
                UploadFileUtils.uploadSendItem(sendMessageItem1, 1);
                SendQueueThread.getInstance().enqueueItem(sendMessageItem1, false);
            }
        } else if (response != null && response.getError() != null) {
            SendResult sendResult = new SendResult();
            sendResult.setSuccess(false);
            sendResult.setMessage(MessageConverter.toYunMessage(sendMessageItem));
            sendResult.setErrorMsg(response.getError().getErrorMessage());
            sendResult.setErrorCode(response.getError().getErrorCode());
            if (sendMessageItem != null && !TextUtils.isEmpty(sendMessageItem.groupId)) {
                sendResult.setGroupId(sendMessageItem.groupId);
            }
            SendMsgManager.getInstance().notifySendResult(sendResult);
        }
    }

    private void sendFile(SendShareLocalFileRequest request, SendMessageItem item) {

        // ftype is read from the item's param: 1 or 2 sets expires -1, and a missing or other
        // value keeps the request's default. A malformed param is only printed, and the upload
        // goes ahead.
        if (item != null && !TextUtils.isEmpty(item.param)) {
            try {
                JSONObject object = new JSONObject(item.param);
                int ftype = object.optInt("ftype");
                switch (ftype) {
                    case 1:
                    case 2:
                        request.setExpires(-1);
                        break;
                    default:
                        break;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Response response = NetManager.getInstance().executeSync(request);
        if (response != null && response.isSuccess() && response.getResult() != null) {
            List<KdFileInfo> kdFileInfos = (List<KdFileInfo>) response.getResult();
            // Each returned file gets its own message, built from a clone of the same source item.
            for (KdFileInfo kdFileInfo : kdFileInfos) {
                SendMessageItem sendMessageItem = fromFileForShare(kdFileInfo, item);
                SendQueueThread.getInstance().submit(sendMessageItem);
                UploadFileUtils.uploadSendItem(sendMessageItem, 1);
            }
        } else if (response != null && response.getError() != null) {
            SendResult sendResult = new SendResult();
            sendResult.setSuccess(false);
            sendResult.setMessage(MessageConverter.toYunMessage(item));
            if (item != null && !TextUtils.isEmpty(item.groupId)) {
                sendResult.setGroupId(item.groupId);
            }
            sendResult.setErrorMsg(response.getError().getErrorMessage());
            sendResult.setErrorCode(response.getError().getErrorCode());
            SendMsgManager.getInstance().notifySendResult(sendResult);
            Logger2.d("im-upload", "response errorMsg = " + response.getError().getErrorMessage() + ", " +
                    "code = " + response.getError().getErrorCode());
        }

    }

    /**
     * Builds the outgoing message for one uploaded file. A null source item is replaced by fresh
     * empty items, so groupId and traceless then come from an empty item.
     */
    private SendMessageItem fromFileForShare(KdFileInfo kdFileInfo, SendMessageItem msgItem) {
        if (kdFileInfo == null) {
            return null;
        }

        SendMessageItem sendMessageItem = null;
        if (msgItem == null) {
            sendMessageItem = new SendMessageItem();
            msgItem = new SendMessageItem();
        } else {
            sendMessageItem = (SendMessageItem) msgItem.clone();
        }

        try {
            JSONObject jsonParam = null;
            if (sendMessageItem.param != null) {
                jsonParam = new JSONObject(sendMessageItem.param);
            } else {
                jsonParam = new JSONObject();
            }
            // The extension is lowercased, so "Photo.PNG" gives "png". A name with no extension
            // gives "".
            String fileExtName = FilenameUtils.getExtension(kdFileInfo.getFileName());
            if (TextUtils.isEmpty(fileExtName)) {
                fileExtName = "";
            } else {
                fileExtName = fileExtName.toLowerCase();
            }

            // Traceless items skip image detection, so unless their type is already 4 they take
            // the file branch below.
            if (!msgItem.traceless) {
                if (FileOpenUtils.isImageFile(fileExtName)) {
                    sendMessageItem.msgType = 4;
                }
            }
            String fileName = kdFileInfo.getFileName();

            jsonParam.put("ext", fileExtName);
            jsonParam.put("size", String.valueOf(kdFileInfo.getFileLength()));
            jsonParam.put("file_id", kdFileInfo.getFileId());
            jsonParam.put("isEncrypted", kdFileInfo.isEncrypted());
            // Image layout: an existing ftype is kept, or 1 is set; an empty extension becomes
            // "jpg"; the default caption is used only when the source content is empty.
            if (sendMessageItem.msgType == 4) {
                if (TextUtils.isEmpty(jsonParam.optString("ftype"))) {
                    jsonParam.put("ftype", 1);
                }
                if (TextUtils.isEmpty(fileExtName)) {
                    jsonParam.put("ext", "jpg");
                    jsonParam.put("name", fileName);
                } else {
                    jsonParam.put("ext", fileExtName);
                    jsonParam.put("name", fileName);
                }
                if (TextUtils.isEmpty(msgItem.content)) {
                    sendMessageItem.content = getString(R.string.pic_content);
                }
            } else {
                // File layout: ftype 0, plus a content line formatted from the file name.
                jsonParam.put("ftype", 0);
                sendMessageItem.content = String.format(getString(R.string.file_name), fileName);
                jsonParam.put("name", fileName);
                // 为文件消息添加是否需要对阅读情况进行监控的标记
                jsonParam.put("unreadMonitor", "1");
            }

            // Both branches end as type 8, so type 4 only selects the param layout. For example,
            // "a.jpg" on a non-traceless item gets ftype 1 and ext "jpg", then is sent as type 8.
            sendMessageItem.msgType = 8;

            sendMessageItem.groupId = msgItem.groupId;

            if (fileName != null) {
                // msgLen is the character count of the file name: "report.pdf" gives 10.
                sendMessageItem.msgLen = Integer.parseInt("" + fileName.length());
            }

            sendMessageItem.param = jsonParam.toString();
        } catch (JSONException e) {
            // On a JSON error the clone is returned with whatever fields were already set.
            e.printStackTrace();
        }
        return sendMessageItem;
    }

    /**
     * Resolves strings through the application context, so this works on the worker thread.
     */
    public String getString(int id) {
        return MelvenixApplication.getContext().getString(id);
    }

    /**
     * Same as enqueue, including the type 4 to 8 change and the before-send notification.
     */
    public boolean submit(SendMessageItem item) {
        return enqueue(item);
    }
}
