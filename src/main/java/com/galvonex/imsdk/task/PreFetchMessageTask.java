/*
 * Prefetches message history in the background. Each page goes to the callback as in
 * MessageListTask. While the server reports more and the page is non-empty, the task queues itself
 * again with the last message's id as the next cursor.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.converter.MsgResultConverter;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageHistory;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class PreFetchMessageTask extends MessageListTask {
    public PreFetchMessageTask(Request request, String groupId) {
        super(request);
        priority = PRIORITY_LOW;
        // Marks the task as a sync fetch in the properties that are sent with it.
        properties.putBoolean("is_sync", true);
    }

    @Override
    public void onSuccess(String data) {
        MessageHistory history = new MessageHistory();
        history.parse(data);
        Response response = Response.success(history);
        callback.onResult(MsgResultConverter.convert(response));

        if (history.hasMore
                && history.msgs != null
                && history.msgs.size() > 0) {//get more messages
            YunMessage msg = history.msgs.get(history.msgs.size() - 1);
            // Drops the priority from 100 to 99 on the first follow-up only; later pages stay at
            // 99, so continuations sort just ahead of fresh low-priority tasks.
            if (priority == PRIORITY_LOW) {
                priority--;
            }
            if (request instanceof PreFetchMsgRequest) {
                ((PreFetchMsgRequest) request).setMsgId(msg.msgId);
                properties.putByteArray("request_byte",
                        ConcernExecutor.serialize(request));
                IMServiceProxy.enqueue(this);
            }
        }
    }
}
