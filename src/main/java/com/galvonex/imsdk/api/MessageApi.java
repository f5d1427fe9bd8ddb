/*
 * Turns message queries into requests and queues them as tasks on the IM service proxy, with
 * results delivered only through the callbacks. fetchMsgList picks the request class by apiType,
 * fetchPreFetchMsgs asks for a batch relative to a base message id, and markMsgsRead reports
 * messages as read. Every request carries the network id taken from the base class.
 */
package com.galvonex.imsdk.api;

import android.text.TextUtils;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.IMessageApi;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.YunMessage;
import com.galvonex.imsdk.request.MsgListRequest;
import com.galvonex.imsdk.request.MsgPublicListRequest;
import com.galvonex.imsdk.request.PreFetchMsgRequest;
import com.galvonex.imsdk.request.ReadMsgListRequest;
import com.galvonex.imsdk.result.MsgResult;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.task.BooleanTask;
import com.galvonex.imsdk.task.MessageListTask;
import com.galvonex.imsdk.task.PreFetchMessageTask;
import com.galvonex.networksdk.request.PureJSONRequest;

public class MessageApi extends BaseApi implements IMessageApi {

    public MessageApi(ImCoreConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void fetchMsgList(String scheme, String groupId, int apiType, String fromTime, String toTime, int count, ImCallback<MsgResult<YunMessage>> callback) {
        // For an apiType other than 1, 2 or 3 no case matches, so the task below is built with a
        // null request.
        PureJSONRequest request = null;
        // 1、2 使用普通消息列表请求，3 使用公共号消息列表请求
        switch (apiType) {
            case 1:
            case 2:
                // apiType 1 passes scheme as the first id argument of setParams and apiType 2 as
                // the second; groupId is only read on the apiType 3 path.
                request = buildMsgListRequest(apiType == 1, getNetworkId(), scheme, fromTime, toTime, count);
                break;
            case 3:
                MsgPublicListRequest listRequest = new MsgPublicListRequest(getNetworkId(), null);
                listRequest.setParams(scheme, groupId, fromTime, toTime);
                // A count of 0 leaves count unset on the request.
                if (count != 0) {
                    listRequest.setCount(count);
                }
                request = listRequest;
                break;
        }

        MessageListTask task = new MessageListTask(request);
        task.setCallback(callback);

        IMServiceProxy.enqueue(task);
    }

    /**
     * Puts sourceId in the first id slot when isGroup is true and in the second otherwise, with
     * the other slot null; for example isGroup false and "u1" gives setParams(null, "u1",
     * fromTime, toTime).
     */
    private MsgListRequest buildMsgListRequest(boolean isGroup, String networkId, String sourceId, String fromTime, String toTime, int count) {
        MsgListRequest request = new MsgListRequest(networkId, null);
        if (isGroup) {
            request.setParams(sourceId, null, fromTime, toTime);
        } else {
            request.setParams(null, sourceId, fromTime, toTime);
        }
        if (count != 0) {
            request.setCount(count);
        }
        return request;
    }


    @Override
    public void fetchPreFetchMsgs(String groupId, String baseMsgId, ImCallback<MsgResult<YunMessage>> callback) {
        PreFetchMsgRequest request = new PreFetchMsgRequest(getNetworkId(), null);
        // The third argument is 20 when baseMsgId is null or empty and 100 otherwise, so "" asks
        // for 20 and "m9" for 100.
        request.setParams(groupId, baseMsgId, TextUtils.isEmpty(baseMsgId) ? 20 : 100);

        PreFetchMessageTask task = new PreFetchMessageTask(request, groupId);
        task.setCallback(callback);
        IMServiceProxy.enqueue(task);
    }

    @Override
    public void markMsgsRead(String order, String baseMsgId, String otherPerson, ImCallback<Boolean> callback) {
        // If any of the three arguments is null or empty the call returns without enqueueing
        // anything, so the callback is never invoked.
        if (TextUtils.isEmpty(order) ||
                TextUtils.isEmpty(baseMsgId) ||
                TextUtils.isEmpty(otherPerson)) {
            return;
        }

        ReadMsgListRequest request = new ReadMsgListRequest(getNetworkId(), null);
        request.setParam(order, baseMsgId, otherPerson);

        BooleanTask task = new BooleanTask(request);
        task.setCallback(callback);
        IMServiceProxy.enqueue(task);
    }
}
