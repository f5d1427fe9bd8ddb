/*
 * Sends one YunMessage; the outcome arrives through the callback as a SendResult.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.SendResult;

/**
 * Sending a message.
 */
public interface ISendMessageApi {
    void sendMessage(YunMessage message, ImCallback<SendResult> callback);
}
