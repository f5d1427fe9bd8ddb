/*
 * Routes outgoing messages. sendMessage checks the item, fills in a missing send time from the
 * server clock and queues a clone: SendQueueThread gets items with no upload, or an upload whose
 * param already holds a file_id; UploadSendQueue gets the rest, with videos that need it
 * compressed first. Registered listeners hear about each item before it is queued and about each
 * SendResult afterwards. The built-in listener caches the message at both points and, after the
 * send, posts events and updates unread data. Compression start, result and progress go out as
 * local broadcasts on one action, told apart by the "type" extra.
 */
package com.galvonex.im.fetch;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.util.EventBusUtils;
import com.melvenix.android.util.SafeToast;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.MsgUnreadCacheItem;
import com.dornemex.eas.eclite.message.SendMessageResponse;
import com.dornemex.eas.eclite.model.SendMessageItem;
import org.apache.commons.io.FilenameUtils;
import com.alnedex.im.R;
import com.galvonex.common.util.MainThread;
import com.galvonex.im.chat.holder.SendMessageHolder;
import com.galvonex.im.client.MessageConverter;
import com.galvonex.im.push.GroupPushNotifier;
import com.galvonex.im.video.VideoCompressSubscriber;
import com.galvonex.im.video.VideoCompressor;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.log.Logger2;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.NetworkSdkContext;
import com.galvonex.utils.BackgroundExecutor;
import com.galvonex.utils.PathUtils;
import com.galvonex.utils.TimeFormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendMsgManager {
    /**
     * Stays null until addListener runs; both notify methods return early while it is null.
     */
    private List<SendListener> mListeners;

    private SendMsgManager() {
        // Registered in the constructor, so it runs before any listener added later. The
        // notifyBeforeSend callback caches the item before it is queued, and the notifyAfterSend
        // callback handles every result.
        addListener(new SendListener() {
            @Override
            public void onSendSuccess(SendMessageItem msg) {
                CacheMsgManager.cacheBeforeSend(msg);
            }

            @Override
            public void onSendFailed(SendResult result) {
                // Moves the after-send work off the callback's thread onto ConcernExecutor.
                ConcernExecutor.getInstance().submit(new Runnable() {
                    @Override
                    public void run() {
                        Logger2.logDebugMessage("yzj-im", "SendMsgManager afterSendMsg start, thread name = " + Thread.currentThread().getName());
                        SendMessageResponse msg = MessageConverter.toSendResult(result);
                        // For a failed result whose message type is not 9 and that has a group id,
                        // a group push notification is triggered.
                        if (!result.isSuccess()) {
                            if (result.getMessage() != null && result.getMessage().msgType != 9) {
                                if (!TextUtils.isEmpty(result.getGroupId())) {
                                    GroupPushNotifier.notifyGroupPush(result.getGroupId());
                                }
                            }
                        }
                        // The cache is updated before the events are posted, and each event bus
                        // gets its own SendMessageHolder wrapping the same response.
                        CacheMsgManager.cacheAfterSend(msg, MessageConverter.toSendMessageItem(result.getMessage()));
                        EventBusUtils.post(new SendMessageHolder(msg));
                        com.melvenix.android.util.EventBus.getDefault().post(new SendMessageHolder(msg));

                        // Unread-count data is handled only for successful sends to a group.
                        if (result.isSuccess() && !TextUtils.isEmpty(result.getGroupId())) {
                            MsgUnreadCacheItem.handleNewMsgUnreadData(result.getGroupId(), result.getMsgId(), result.getUnreadData());
                        }
                        Logger2.logDebugMessage("yzj-im", "SendMsgManager afterSendMsg end");
                    }
                });
            }
        });
    }

    public static SendMsgManager getInstance() {
        return InstanceHolder.INSTANCE;

    }

    /**
     * Synchronized, so routing decisions for concurrent calls happen one at a time. Null items,
     * and items with publicId, groupId and toUserId all empty, are dropped silently.
     */
    public synchronized void sendMessage(final SendMessageItem item) {
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(item.publicId) && TextUtils.isEmpty(item.groupId) && TextUtils.isEmpty(item.toUserId)) {
            return;
        }
        if (TextUtils.isEmpty(item.sendTime)) {
            item.sendTime = TimeFormatUtils.formatMillis(NetworkSdkContext.getInstance().getServerTime());
        }
        // The clone is taken after sendTime is filled in, so the queued copy carries it. Later
        // compression callbacks change the original item's filePath, while the clone is what gets
        // submitted.
        final SendMessageItem item2 = (SendMessageItem) item.clone();
        if (item2.isNeedUpload()) {
            // A non-empty file_id in param sends the clone straight to SendQueueThread, skipping
            // the upload queue. Unparsable JSON is printed and falls through to the upload path.
            if (!TextUtils.isEmpty(item.param)) {
                try {
                    JSONObject paramObj = new JSONObject(item.param);
                    if (!TextUtils.isEmpty(paramObj.optString("file_id"))) {
                        SendQueueThread.getInstance().submit(item2);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            // The compression path is taken only for video items whose bundle carries
            // extra_media_item.
            if (item2.isVideo && item2.getBundle().containsKey("extra_media_item")) {
                final BMediaFile bMediaFile = (BMediaFile) item2.getBundle().getSerializable("extra_media_item");
                boolean needCompress = item2.getBundle().getBoolean("extra_video_need_compress", false);
                boolean selOrigin = item2.getBundle().getBoolean("extra_video_sel_origin", false);
                // Compression needs a VideoFile, the need-compress flag and a non-empty path. Any
                // other video is uploaded as it is.
                if (bMediaFile instanceof VideoFile && needCompress && !TextUtils.isEmpty(bMediaFile.getPath())) {
                    final String direFile = PathUtils.getVideoCompressDir();
                    final File df = new File(direFile);
                    if (!df.exists()) {
                        df.mkdirs();
                    }
                    // The output path is the compress directory with the file name appended and no
                    // separator added. An empty name falls back to the thread's CPU time in
                    // milliseconds plus ".mp4".
                    String fileName = FilenameUtils.getName(bMediaFile.getPath());
                    if (TextUtils.isEmpty(fileName)) {
                        fileName = SystemClock.currentThreadTimeMillis() + ".mp4";
                    }
                    final String savedPath = direFile + fileName;
                    // The VideoCompressor path is used only when the original was chosen, the pref
                    // is on and the file is not under the 10 MB limit. Every other case uses the
                    // silicompressor low setting first.
                    if (selOrigin && AppPrefs.isDownloadFfmpegEnable() && !isUnderSizeLimit(bMediaFile)) {
                        compressVideo(bMediaFile.getPath(), savedPath, item, item2);
                    } else {
                        com.iceteck.silicompressorr.VideoCompress.compressVideoLow(bMediaFile.getPath(), savedPath, new com.iceteck.silicompressorr.VideoCompress.CompressListener() {
                            @Override
                            public void onStart() {
                                broadcastCompressStart(item2.msgId);
                            }

                            @Override
                            public void onSuccess() {
                                // On success the source path in the original item's filePath is
                                // swapped for the compressed one, and the clone is then queued for
                                // upload.
                                item.filePath.remove(bMediaFile.getPath());
                                item.filePath.add(savedPath);
                                broadcastCompressResult(true, item2.msgId);
                                UploadSendQueue.getInstance().submit(item2);
                            }

                            @Override
                            public void onFail() {
                                // On failure, VideoCompressor is tried if the file is over the
                                // limit and the pref is on. Otherwise only a failure broadcast
                                // goes out and the message is not queued.
                                if (!isUnderSizeLimit(bMediaFile) && AppPrefs.isDownloadFfmpegEnable()) {
                                    compressVideo(bMediaFile.getPath(), savedPath, item, item2);
                                } else {
                                    broadcastCompressResult(false, item2.msgId);
                                }
                            }

                            @Override
                            public void onProgress(float progress) {
                            }
                        });
                    }
                } else {
                    UploadSendQueue.getInstance().submit(item2);
                }
            } else {
                UploadSendQueue.getInstance().submit(item2);
            }

        } else {
            SendQueueThread.getInstance().submit(item2);
        }
    }

    /**
     * True only when the file exists and is at most 10 * 1024 * 1024 = 10485760 bytes. A 12 MB
     * file or a missing file gives false.
     */
    private boolean isUnderSizeLimit(BMediaFile bMediaFile) {
        File videoFile = null;
        try {
            videoFile = new File(bMediaFile.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoFile != null && videoFile.exists() && videoFile.length() <= 10 * 1024 * 1024;
    }

    /**
     * The compression runs on BackgroundExecutor, and every callback posts back to the main
     * handler. The one-element started array lets the posted runnable set a flag so the start
     * broadcast is sent only once, on the first progress report.
     */
    private void compressVideo(final String srcPath, final String dstPath, final SendMessageItem sendItem, final SendMessageItem cloneItem) {
        final boolean[] started = {false};
        final long startTime = System.currentTimeMillis();
        Runnable longRunningTask = new Runnable() {
            @Override
            public void run() {
                VideoCompressor.compress(srcPath, dstPath, new VideoCompressSubscriber() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Elapsed time is in whole seconds, because the division is on longs.
                        Logger2.info("压缩完成，耗时:" + (System.currentTimeMillis() - startTime) / 1000 + "s");
                        MainThread.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                sendItem.filePath.remove(srcPath);
                                sendItem.filePath.add(dstPath);
                                broadcastCompressResult(true, cloneItem.msgId);
                                UploadSendQueue.getInstance().submit(cloneItem);
                            }
                        });
                    }

                    @Override
                    public void onProgress(final int percent, final long i) {
                        super.onProgress(percent, i);
                        MainThread.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("SendMsgManager", "onExecProgress:" + percent);
                                if (!started[0]) {
                                    broadcastCompressStart(cloneItem.msgId);
                                    started[0] = true;
                                }
                                // The logged percentage is capped at 100.
                                Logger2.info("压缩进度:" + Math.min(percent, 100) + "%");
                            }
                        });


                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        MainThread.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                broadcastCompressResult(false, cloneItem.msgId);
                            }
                        });
                    }

                    @Override
                    public void onError(String error) {
                        // An error sends the failure broadcast and also shows a toast; a cancel
                        // sends only the broadcast.
                        super.onError(error);
                        MainThread.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                broadcastCompressResult(false, cloneItem.msgId);
                                SafeToast.showShortToast(MelvenixApplication.getContext(), R.string.msg_video_compress_file_not_support);
                            }
                        });
                    }
                });
            }
        };
        BackgroundExecutor.getInstance().execute(longRunningTask);
    }

    /**
     * 删除所有发送队列
     */
    public void cancelAllSending() {
        // Clears what is still waiting in both queues and cancels the sending state in the cache.
        // An item a thread has already taken is not pulled back by this.
        UploadSendQueue.getInstance().clear();
        SendQueueThread.getInstance().clear();
        MsgCacheItem.cancelAllSending();
    }

    /**
     * Called by SendQueueThread.enqueueItem before an item is added, when callBefore is true.
     */
    void notifyBeforeSend(SendMessageItem item) {
        if (mListeners == null) {
            return;
        }
        for (SendListener l : mListeners) {
            l.onSendSuccess(item);
        }
    }

    /**
     * Called by SendQueueThread's send callback for every result, successful or not.
     */
    void notifyAfterSend(SendResult result) {
        if (mListeners == null) {
            return;
        }
        for (SendListener l : mListeners) {
            l.onSendFailed(result);
        }
    }

    /**
     * 注册入队列前及发送后的监听
     *
     * @param l 监听器
     */
    public void addListener(SendListener l) {
        if (mListeners == null) {
            mListeners = new ArrayList<>();
        }
        mListeners.add(l);
    }

    private static class InstanceHolder {
        private static final SendMsgManager INSTANCE = new SendMsgManager();
    }

    /**
     * Broadcast type 0 marks the start of compression. The other types are 1 for a result with
     * compress_succ, and 2 for progress.
     */
    private void broadcastCompressStart(String msgId) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 0);
        intent.putExtra("msg_id", msgId);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    private void broadcastCompressResult(boolean success, String msgId) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 1);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("compress_succ", success);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);
    }

    /**
     * Broadcast type 2 carries an integer progress value for the message id.
     */
    void broadcastProgress(String msgId, int progress) {
        Intent intent = new Intent("com.galvonex.im.msg.SendMsgManager.UPLOAD_PROGRESS_ACTION");
        intent.putExtra("type", 2);
        intent.putExtra("msg_id", msgId);
        intent.putExtra("progress", progress);
        LocalBroadcastManager.getInstance(MelvenixApplication.getContext()).sendBroadcast(intent);

    }

    /**
     * Same as sendMessage, including its checks and synchronization.
     */
    public void send(SendMessageItem item) {
        sendMessage(item);
    }

    /**
     * Forwards to notifyAfterSend, so it reaches the same listeners.
     */
    void notifySendResult(SendResult result) {
        notifyAfterSend(result);
    }
}
