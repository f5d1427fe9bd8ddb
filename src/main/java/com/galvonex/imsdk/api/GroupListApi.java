/*
 * Starts group-list syncs for inner and external groups, each either as a full fetch or an
 * incremental one. Every public method builds the matching request with the network id from the
 * base class and sets its paging fields. It then wraps the request in a GroupListTask tied to a
 * table name and the caller's callback, and enqueues it through the IM service proxy. Results
 * arrive only through the callback; the methods themselves return at once.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.IGroupListApi;
import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.core.ImCoreConfig;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.request.FullExtGroupListRequest;
import com.galvonex.imsdk.request.FullInnerGroupListRequest;
import com.galvonex.imsdk.request.IncExtGroupListRequest;
import com.galvonex.imsdk.request.IncInnerGroupListRequest;
import com.galvonex.imsdk.result.ListResult;
import com.galvonex.imsdk.service.IMServiceProxy;
import com.galvonex.imsdk.task.GroupListTask;

public class GroupListApi extends BaseApi implements IGroupListApi {

    /**
     * Keeps the given config in the inherited config field before any fetch can run.
     */
    public GroupListApi(ImCoreConfig config) {
        super();
        this.config = config;
    }

    @Override
    public void fetchFullInnerGroupList(String tableName, ImCallback<ListResult<GroupEntity>> callback) {
        FullInnerGroupListRequest request = new FullInnerGroupListRequest(getNetworkId(), null);
        // Full fetches start at offset 0 with pages of 50, while the incremental ones below send
        // the last update time instead and ask for up to 200 entries.
        request.setOffset(0);
        request.setCount(50);

        GroupListTask task = new GroupListTask(request, tableName);
        task.setCallback(callback);
        submit(task);
    }

    @Override
    public void fetchIncInnerGroupList(String tableName, String lastUpdateTime, ImCallback<ListResult<GroupEntity>> callback) {
        IncInnerGroupListRequest request = new IncInnerGroupListRequest(getNetworkId(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);

        GroupListTask task = new GroupListTask(request, tableName);
        task.setCallback(callback);
        submit(task);
    }

    @Override
    public void fetchFullExtGroupList(String tableName, ImCallback<ListResult<GroupEntity>> callback) {
        FullExtGroupListRequest request = new FullExtGroupListRequest(getNetworkId(), null);
        request.setOffset(0);
        request.setCount(50);

        GroupListTask task = new GroupListTask(request, tableName);
        task.setCallback(callback);
        submit(task);
    }

    @Override
    public void fetchIncExtGroupList(String tableName, String lastUpdateTime, ImCallback<ListResult<GroupEntity>> callback) {
        IncExtGroupListRequest request = new IncExtGroupListRequest(getNetworkId(), null);
        request.setLastUpdateTime(lastUpdateTime);
        request.setCount(200);

        GroupListTask task = new GroupListTask(request, tableName);
        task.setCallback(callback);
        submit(task);
    }

    /**
     * Single point where the group-list tasks leave this class for the service queue.
     */
    private void submit(GroupListTask task) {
        IMServiceProxy.enqueue(task);
    }
}
