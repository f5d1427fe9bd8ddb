/*
 * Send-message task with no logic of its own; the annotation names the production host with
 * /send_msg, priority 2, a short link and required auth, and SendMessageTask does the rest.
 */
package com.galvonex.imsdk.mars.send;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.config.TaskConfig;
import com.galvonex.imsdk.result.SendResult;

/**
 * IM 发送消息功能.
 */
@TaskConfig(
        priority = 2,
        enableLongLink = false,
        requireAuth = true,
        host = "im-server.example",
        path = "/send_msg")
public class ProdSendMessageTask extends SendMessageTask {

    public ProdSendMessageTask(String groupId, String userId, YunMessage msg, ImCallback<SendResult> callback) {
        super(groupId, userId, msg, callback);
    }
}
