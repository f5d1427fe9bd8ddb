/*
 * Send-message task whose host comes from ImCoreConfig.imHost when it is constructed, with path,
 * priority and flags set to the same values its annotation names.
 */
package com.galvonex.imsdk.mars.send;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.mars.config.TaskConfig;
import com.galvonex.imsdk.result.SendResult;

/**
 * Empty host in the annotation; the constructor sets the real host from ImCoreConfig.imHost.
 */
@TaskConfig(
        priority = 2,
        enableLongLink = false,
        requireAuth = true,
        host = "",
        path = "/send_msg")
public class DefaultSendMessageTask extends SendMessageTask {

    public DefaultSendMessageTask(String groupId, String userId, YunMessage msg, ImCallback<SendResult> callback) {
        super(groupId, userId, msg, callback);
        // These setters run after super(...), so their values win over any the base constructor
        // assigned, including its priority.
        setHostAndPath(ImCoreConfig.imHost, "/send_msg");
        setPriority(2);
        setRequireAuth(true);
        setEnableLongLink(false);
    }
}
