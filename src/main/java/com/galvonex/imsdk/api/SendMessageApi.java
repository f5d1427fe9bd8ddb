/*
 * Sends a YunMessage by choosing one of four request kinds and enqueueing a MessageSendTask that
 * carries both the request and the message. The choice has two axes: file upload or plain send,
 * and public account or ordinary target. File requests serve msgType 3 and msgType 14 whose param
 * JSON marks it traceless with inner msgType 4. A non-empty publicId selects the public variant,
 * and the callback receives the send result.
 */
package com.galvonex.imsdk.api;

import android.text.TextUtils;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.ISendMessageApi;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.SendFileRequest;
import com.galvonex.imsdk.request.SendPublicFileRequest;
import com.galvonex.imsdk.request.SendPublicRequest;
import com.galvonex.imsdk.request.SendRequest;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.task.MessageSendTask;
import com.galvonex.networksdk.request.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息发送api接口。
 */

public class SendMessageApi extends BaseApi implements ISendMessageApi {

    public SendMessageApi(ImCoreConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void sendMessage(YunMessage message, ImCallback<SendResult> callback) {
        // buildRequest returns null when a file message has no localPath, and the task is still
        // created and enqueued with that null request.
        MessageSendTask task = new MessageSendTask(buildRequest(message), message);
        task.setCallback(callback);
        IMServiceProxy.enqueue(task);
    }

    /**
     * Worked case: msgType 14 with param {"traceless":true,"msgType":4} and an empty publicId goes
     * to buildSendFileRequest with groupId and userId; the same message with traceless false goes
     * to buildSendRequest instead.
     */
    private Request buildRequest(YunMessage message) {
        // 类型 3 以及无痕的类型 14 消息走文件发送请求
        return (message.msgType == 3 ||
                (message.msgType == 14 && SendMessageApi.isTraceless(message))) ?
                (TextUtils.isEmpty(message.publicId) ?
                        buildSendFileRequest(message, message.groupId, message.userId) :
                        buildSendPublicFileRequest(message, message.groupId, message.publicId))
                :
                (TextUtils.isEmpty(message.publicId) ?
                        buildSendRequest(message, message.groupId, message.userId) :
                        buildSendPublicRequest(message, message.groupId, message.publicId));
    }

    private Request buildSendPublicRequest(YunMessage message, String groupId, String publicId) {
        SendPublicRequest request = new SendPublicRequest(getNetworkId(), null);
        request.setParams(groupId, publicId, message);
        return request;
    }

    private Request buildSendRequest(YunMessage message, String groupId, String userId) {
        SendRequest request = new SendRequest(getNetworkId(), null);
        request.setParams(groupId, userId, message);
        return request;
    }

    private Request buildSendFileRequest(YunMessage message, String groupId, String userId) {
        // Returns null for a null message or an empty localPath; otherwise the one local path
        // becomes the single entry of the file list.
        if (message == null ||
                TextUtils.isEmpty(message.localPath)) {
            return null;
        } else {
            List<String> params = new ArrayList<>();
            params.add(message.localPath);

            SendFileRequest request = new SendFileRequest(getNetworkId(), null);
            request.setParam(groupId, userId, params, message);
            return request;
        }
    }

    private Request buildSendPublicFileRequest(YunMessage message, String groupId, String publicId) {
        if (message == null ||
                TextUtils.isEmpty(message.localPath)) {
            return null;
        } else {
            List<String> params = new ArrayList<>();
            params.add(message.localPath);

            SendPublicFileRequest request = new SendPublicFileRequest(getNetworkId(), null);
            request.setParam(groupId, publicId, params, message);
            return request;
        }
    }

    /**
     * Needs param to parse as JSON with a boolean "traceless"; a parse error or a missing key
     * throws, is printed and yields false. optInt gives 0 when the inner msgType is absent, so
     * only traceless true together with msgType 4 returns true.
     */
    private static boolean isTraceless(YunMessage message) {
        try {
            JSONObject jsonObject = new JSONObject(message.param);
            boolean isTraceless = jsonObject.getBoolean("traceless");
            if (isTraceless) {
                int type = jsonObject.optInt("msgType");
                if (type == 4) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
