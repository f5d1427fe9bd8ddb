/*
 * Maps a network Response that carries a MessageHistory onto the MsgResult handed out by the IM
 * APIs. A failed or null response gives an unsuccessful result with the error when there is one,
 * and a success copies the history's paging fields and messages.
 */
package com.galvonex.imsdk.api.converter;

import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MessageHistory;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.networksdk.network.Response;

/**
 * Turns the answer of a message-list request into the MsgResult that the IM APIs hand out.
 */
public class MsgResultConverter {

    public static MsgResult<YunMessage> convert(Response<MessageHistory> response) {
        MsgResult<YunMessage> result = new MsgResult<>();
        // A null response counts as failure; the error code and message stay unset unless the
        // response has an error object.
        if (response == null || !response.isSuccess()) {
            result.setSuccess(false);
            if (response != null && response.getError() != null) {
                result.setErrorCode(response.getError().getErrorCode());
                result.setErrorMsg(response.getError().getErrorMessage());
            }
            return result;
        }
        MessageHistory history = response.getResult();
        result.setSuccess(true);
        // A successful response with no body still reports success, with no group, count or data
        // set.
        if (history != null) {
            result.groupId = history.groupId;
            result.setHasMore(history.hasMore);
            result.setCount(history.count);
            result.setData(history.msgs);
        }
        return result;
    }
}
