/*
 * Fetches one page of message history. The response text is parsed into a MessageHistory,
 * converted by MsgResultConverter and passed to the callback. An error is wrapped in a
 * ServerException and converted the same way, so the callback gets a MsgResult on both paths.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.converter.MsgResultConverter;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageHistory;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class MessageListTask extends ResponseTask<MsgResult<YunMessage>> {
    public MessageListTask(Request request) {
        super(request);
        priority = PRIORITY_NORMAL;
    }

    @Override
    public void onSuccess(String data) {
        MessageHistory history = new MessageHistory();
        history.parse(data);
        Response response = Response.success(history);
        callback.onResult(MsgResultConverter.convert(response));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Response<MessageHistory> fail = Response.error(new ServerException(errorCode, errorMsg));
        callback.onResult(MsgResultConverter.convert(fail));
    }
}
