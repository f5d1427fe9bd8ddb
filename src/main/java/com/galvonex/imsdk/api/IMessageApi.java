/*
 * Fetches a group's messages between two times and prefetches from a base message, each answering
 * with a MsgResult of YunMessage. It also marks messages read, answering with a Boolean.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.result.MsgResult;

/**
 * Message lists, pre-fetching and read marks.
 */
public interface IMessageApi {
    void fetchMsgList(String scheme, String groupId, int apiType, String fromTime, String toTime, int count, ImCallback<MsgResult<YunMessage>> callback);

    void fetchPreFetchMsgs(String groupId, String baseMsgId, ImCallback<MsgResult<YunMessage>> callback);

    void markMsgsRead(String order, String baseMsgId, String otherPerson, ImCallback<Boolean> callback);
}
