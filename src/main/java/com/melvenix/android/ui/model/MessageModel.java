/*
 * Sends one or more local images as chat messages to a single fixed recipient and reports start,
 * success and failure to an optional per-call SendCallback. getInstance gives a lazily created
 * shared instance; sendImages resolves the group id for that recipient, and sendImagesInternal
 * runs the sending through AsyncTaskHelper, where each String path becomes a SendMessageItem built
 * in sendImage and queued on SendDispatcher. The inherited listener events are empty here, so
 * results go to the callback passed with each call.
 */
package com.melvenix.android.ui.model;

import android.os.Message;

import com.melvenix.android.image.ImageFileUtils;
import com.melvenix.android.network.AsyncTaskHelper;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.util.ActivityIntentTools;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.dispatch.SendDispatcher;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.chat.entity.MsgContentConstants;
import com.galvonex.log.Logger2;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 消息发送逻辑
 *
 */
public class MessageModel extends WeakListenerModel<MessageModel.SendCallback, MessageModel.UpdateType> {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MessageModel instance;

    public static MessageModel getInstance( ) {
        // The first check skips locking once the instance exists; the second, under the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (MessageModel.class) {
                if (instance == null) {
                    instance = new MessageModel();
                }
            }
        }
        return instance;
    }

    /**
     * SimpleDateFormat is not thread-safe, so sharing this public field across threads needs
     * outside synchronisation.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    public static enum UpdateType {

    }

    /**
     * Every method has an empty body, so subclasses override only the stages they care about.
     */
    public static abstract class SendCallback {
        public void start() {
        }

        public void success() {
        }

        public void fail(String error) {
        }
    }

    @Override
    protected void dispatchEvent(SendCallback listener, UpdateType type, Object... objs) {

    }

    @Override
    protected void handleMessage2(Message msg) {

    }

    /**
     * 发送图片
     * @param imagePathList 地址
     * @param isTraceLess 是否阅后即焚
     * @param isOriginImage 是否发原图
     */
    public void sendImages(List<Object> imagePathList , boolean isTraceLess ,boolean isOriginImage ,
            SendCallback sendCallback) {
        String corpId = "XT-0060b6fb-b5e9-4764-a36d-e3be66276586";
        // A missing group id becomes an empty string so the message items never carry null.
        String groupId = Cache.getSingleGroupId(corpId);
        if (groupId == null) {
            groupId = "";
        }
        sendImagesInternal(imagePathList, groupId, corpId, isTraceLess,isOriginImage,sendCallback);
    }

    /**
     * 发送图片内部发送实现
     * @param imagePathList 图片
     * @param groupId 群组id
     * @param toUserId 接收方id
     * @param isTraceLess 是否阅后即焚
     * @param isOriginImage 是否原图
     * @param sendCallback 回调
     */
    private void sendImagesInternal(List<Object> imagePathList, String groupId,
            String toUserId, boolean isTraceLess, boolean isOriginImage,
            SendCallback sendCallback) {

        // A null list returns before the task starts, so none of start, success or fail is called.
        if(imagePathList == null){
            return;
        }

        AsyncTaskHelper.runAsync(null, new AsyncTaskHelper.AsyncCallback<String>() {

            @Override
            public void fail(String s, AbsException exception) {
                // The callback gets the task value s, not the exception's message.
                notifyFail(s, exception);
            }

            @Override
            public void run(String s) throws AbsException {
               sendAll(s);
            }

            @Override
            public void success(String s) {
                notifySuccess(s);
            }

            public void notifySuccess(String s){
                if(sendCallback != null){
                    sendCallback.success();
                }
            }

            // start is called from run, before any image is queued.
            public void sendAll(String s) throws AbsException {
                if(sendCallback != null){
                    sendCallback.start();
                }
                // Items that are not Strings are logged and skipped without failing the batch;
                // e.g. a list of two path strings and one other object queues two messages.
                for (int i = 0; i < imagePathList.size(); i++) {
                    if(imagePathList.get(i) instanceof String){
                        sendImage((String) imagePathList.get(i), groupId, toUserId, isTraceLess,isOriginImage);
                    }else {
                        Logger2.warn("MessageModel  sendImages:不支持的类型");
                    }
                }
            }

            public void notifyFail(String s ,AbsException exception){
                if(sendCallback != null){
                    sendCallback.fail(s);
                }
            }
        });
    }

    /**
     * 发图片真正的方法
     */
    private void sendImage(String imagePath, String groupId, String toUserId, boolean isTraceLess, boolean isOriginImage) {
        SendMessageItem msgItem = new SendMessageItem();
        msgItem.groupId = groupId;
        msgItem.toUserId = toUserId;
        // Traceless images use type 14 with their own placeholder content; others use type 4.
        msgItem.msgType = isTraceLess ? 14 : 4;
        msgItem.content = isTraceLess ? MsgContentConstants.TRACELESS_NORMAL_CONTENT
                : MsgContentConstants.IMAGE_NORMAL_CONTENT;
        msgItem.traceless = isTraceLess ;
        msgItem.param = String.format(Locale.US, "{\"bgType\":\"0\",\"msgType\":%1d}", 4);
        msgItem.localPath = imagePath;
        // When the original is not wanted, a default image path derived from the file replaces it
        // if one exists, and the size below is taken from that file.
        if (!isOriginImage) {
            String defaultImageUrl = ImageFileUtils.getDefaultImageUrl(imagePath);
            if (defaultImageUrl != null) {
                msgItem.localPath = defaultImageUrl;
            }
        }
        msgItem.isGif = ActivityIntentTools.isGifUrl(imagePath) ? 1 : 0;
        // msgLen is the byte length of whichever file localPath now names; File.length gives 0 for
        // a missing file, and a length above Integer.MAX_VALUE makes parseInt throw
        // NumberFormatException.
        msgItem.msgLen = Integer
                .parseInt((new File(msgItem.localPath).length()) + "");
        msgItem.getBundle().putBoolean("isOriginImage",
                isOriginImage);
        msgItem.publicId = "";
        // The item is only queued here, so success on the callback means every String path was
        // queued, not delivered.
        SendDispatcher.enqueueSend(msgItem);

    }


}
