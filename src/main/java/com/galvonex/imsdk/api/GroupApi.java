/*
 * Each of the four public fetches picks an inner or external request and passes an update time or
 * null. It builds the request on the back end's server URL, sets the page size and enqueues it
 * with NetManager. The JSON answer is parsed into a ConversationSync, then converted by
 * GroupResultConverter and stamped with eid before it reaches the callback.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.api.converter.GroupResultConverter;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.request.BaseIncGroupListRequest;
import com.galvonex.imsdk.request.ConversationSync;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.imsdk.result.GroupServerResult;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

/**
 * The group lists of an IM back end, fetched a page at a time (200 groups) from the server: changes
 * since an update time, or, with no time, from the beginning. Each page reaches the callback for
 * the enterprise named by eid.
 */
public abstract class GroupApi extends BaseApi {

    private static final int PAGE_SIZE = 200;

    public void fetchInnerGroupList(String eid, ImCallback<GroupServerResult<GroupEntity>> callback) {
        fetch(new IncInnerGroupListRequest(getNetworkId(), answerTo(eid, callback)), null);
    }

    public void fetchInnerGroupListInc(String eid, String updateTime, ImCallback<GroupServerResult<GroupEntity>> callback) {
        fetch(new IncInnerGroupListRequest(getNetworkId(), answerTo(eid, callback)), updateTime);
    }

    public void fetchExtGroupList(String eid, ImCallback<GroupServerResult<GroupEntity>> callback) {
        fetch(new IncExtGroupListRequest(getNetworkId(), answerTo(eid, callback)), null);
    }

    public void fetchExtGroupListInc(String eid, String updateTime, ImCallback<GroupServerResult<GroupEntity>> callback) {
        fetch(new IncExtGroupListRequest(getNetworkId(), answerTo(eid, callback)), updateTime);
    }

    /**
     * A null updateTime is set as it is; it is what the two non-Inc methods pass.
     */
    private static void fetch(BaseIncGroupListRequest request, String updateTime) {
        request.setLastUpdateTime(updateTime);
        request.setCount(PAGE_SIZE);
        NetManager.getInstance().enqueue(request);
    }

    private static Response.ResponseCallback<String> answerTo(final String eid,
                                                             final ImCallback<GroupServerResult<GroupEntity>> callback) {
        return new Response.ResponseCallback<String>() {
            @Override
            protected void onSuccess(String json) {
                // A parse that yields null becomes a failure carrying a new NetworkException, so
                // the callback sees success false instead of an empty success.
                ConversationSync sync = new ConversationSync().fromJson2(json);
                deliver(sync == null ? Response.<ConversationSync>error(new NetworkException())
                        : Response.success(sync), eid, callback);
            }

            @Override
            protected void onFail(NetworkException e) {
                deliver(Response.<ConversationSync>error(e), eid, callback);
            }
        };
    }

    private static void deliver(Response<ConversationSync> response, String eid,
                                ImCallback<GroupServerResult<GroupEntity>> callback) {
        // convert always builds a new result, so eid is set on failures as well as successes.
        GroupServerResult<GroupEntity> result = GroupResultConverter.convert(response);
        result.setEid(eid);
        // With a null callback the answer is still parsed and converted, and then dropped.
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
