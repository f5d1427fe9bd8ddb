/*
 * Fetches the group list page by page. Each successful page is parsed into a ConversationSync,
 * converted into a GroupResult tagged with eid, and delivered to the callback. When the server
 * reports more, the same task is queued again with its request advanced, so the callback runs once
 * per page. An error becomes a failed GroupResult carrying the server's code and message.
 */
package com.galvonex.imsdk.task;

import com.galvonex.imsdk.api.converter.GroupResultConverter;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.request.BaseFullGroupListRequest;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.ConversationSync;
import com.galvonex.imsdk.result.GroupResult;
import com.galvonex.imsdk.result.ListResult;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.util.ConcernExecutor;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class GroupListTask extends ResponseTask<ListResult<GroupEntity>> {
    /**
     * Holds the same object as the inherited request field; onSuccess updates it in place.
     */
    private Request request;
    private String eid;

    public GroupListTask(Request request, String eid) {
        super(request);
        priority = PRIORITY_NORMAL;
        this.request = request;
        this.eid = eid;
    }

    @Override
    public void onSuccess(String data) {
        ConversationSync sync = new ConversationSync();
        Response response = Response.success(sync.fromJson2(data));
        if (response.isSuccess()
                && response.getResult() != null
                && ((ConversationSync) response.getResult()).isMore()) {
            if (request instanceof BaseFullGroupListRequest) {
                // A full list moves its offset forward by the number of conversations just
                // received; for example, offset 0 with 200 returned becomes 200. An incremental
                // list moves its cursor to the page's update time. Both set the page size to 200.
                int offset = ((ConversationSync) response.getResult()).getConversations().size();
                ((BaseFullGroupListRequest) request).setOffset(((BaseFullGroupListRequest) request).getOffset() + offset);
                ((BaseFullGroupListRequest) request).setCount(200);
            } else if (request instanceof BaseIncGroupListRequest) {
                ((BaseIncGroupListRequest) request).setLastUpdateTime(((ConversationSync) response.getResult()).getUpdateTime());
                ((BaseIncGroupListRequest) request).setCount(200);
            }
            // The request is serialized again because the queued task carries the request as bytes
            // in properties, not as the object; without this step the next page would repeat the
            // old request.
            properties.putByteArray("request_byte",
                    ConcernExecutor.serialize(request));
            IMServiceProxy.enqueue(this);
        }
        GroupResult<GroupEntity> groupResult = GroupResultConverter.convert(response);
        groupResult.setEid(eid);
        callback.onResult(groupResult);
    }

    @Override
    public void onError(int errorCode, String errorMsg) {
        Response<ConversationSync> fail = Response.error(new ServerException(errorCode, errorMsg));
        GroupResult<GroupEntity> groupResult = GroupResultConverter.convert(fail);
        groupResult.setEid(eid);
        callback.onResult(groupResult);
    }
}
