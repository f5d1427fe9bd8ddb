/*
 * Sends one message and reports a SendResult built from the server's reply together with the
 * original YunMessage. Both the success path and the error path go through buildSendResult, so the
 * callback gets the message back either way.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.SendResult;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class MessageSendTask extends ResponseTask<SendResult> {
    private YunMessage msg;

    public MessageSendTask(Request request, YunMessage msg) {
        super(request);
        this.msg = msg;
        // Priority 1 sorts ahead of normal and low tasks in compareTo.
        priority = PRIORITY_HIGH;
    }

    @Override
    public void onSuccess(String data) {
        com.galvonex.imsdk.request.SendResult sendResult = new com.galvonex.imsdk.request.SendResult();
        sendResult.parse(data);
        callback.onResult(buildSendResult(Response.success(sendResult), msg));
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Response<com.galvonex.imsdk.request.SendResult> fail = Response.error(new ServerException(errorCode, errorMsg));
        callback.onResult(buildSendResult(fail, msg));
    }

    private SendResult buildSendResult(Response<com.galvonex.imsdk.request.SendResult> response, YunMessage msg) {
        SendResult result = new SendResult();
        result.setMessage(msg);
        if (!response.isSuccess()) {
            result.setSuccess(false);
            result.setErrorCode(response.getError().getErrorCode());
            result.setErrorMsg(response.getError().getErrorMessage());
            // There is no server reply on failure, so the group id comes from the message being
            // sent.
            result.setGroupId(msg.groupId);
        } else {
            result.setSuccess(true);
            // On success the ids and the send time come from the server's parsed reply, not from
            // the message.
            result.setGroupId(response.getResult().groupId);
            result.setClientMsgId(response.getResult().clientMsgId);
            result.setMsgId(response.getResult().msgId);
            result.setSendTime(response.getResult().sendTime);
            result.setUnreadUserCount(response.getResult().unreadUserCount);
        }
        return result;
    }
}
