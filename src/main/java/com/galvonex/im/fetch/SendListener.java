package com.galvonex.im.fetch;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.imsdk.result.SendResult;

/**
 * Reports whether sending a message worked or failed.
 */
public interface SendListener {
    void onSendSuccess(SendMessageItem sendItem);
    void onSendFailed(SendResult sendResult);
}
