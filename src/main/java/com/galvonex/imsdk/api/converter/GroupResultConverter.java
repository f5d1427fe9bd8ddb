package com.galvonex.imsdk.api.converter;

import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.request.ConversationSync;
import com.galvonex.imsdk.result.GroupServerResult;
import com.galvonex.networksdk.network.Response;

/**
 * Turns the answer of a group-list request into the GroupServerResult that the IM APIs hand out;
 * the eid is left for the caller to set.
 */
public class GroupResultConverter {

    public static GroupServerResult<GroupEntity> convert(Response<ConversationSync> response) {
        GroupServerResult<GroupEntity> result = new GroupServerResult<>();
        if (response == null || !response.isSuccess()) {
            result.setSuccess(false);
            if (response != null && response.getError() != null) {
                result.setErrorCode(response.getError().getErrorCode());
                result.setErrorMsg(response.getError().getErrorMessage());
            }
            return result;
        }
        ConversationSync sync = response.getResult();
        result.setSuccess(true);
        if (sync != null) {
            result.setData(sync.getConversations());
            result.setHasMore(sync.isMore());
            result.setCount(sync.getCount());
            result.setUpdateTime(sync.getUpdateTime());
        }
        return result;
    }
}
