/*
 * Each full group-list fetch has an incremental twin that adds lastUpdateTime. Inner and external
 * lists are fetched separately, and each answer arrives through an ImCallback as a ListResult of
 * GroupEntity.
 */
package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCallback;
import com.galvonex.imsdk.entity.GroupEntity;
import com.galvonex.imsdk.result.ListResult;

/**
 * Full and incremental group lists, inner and external.
 */
public interface IGroupListApi {
    void fetchFullInnerGroupList(String tableName, ImCallback<ListResult<GroupEntity>> callback);

    void fetchIncInnerGroupList(String tableName, String lastUpdateTime, ImCallback<ListResult<GroupEntity>> callback);

    void fetchFullExtGroupList(String tableName, ImCallback<ListResult<GroupEntity>> callback);

    void fetchIncExtGroupList(String tableName, String lastUpdateTime, ImCallback<ListResult<GroupEntity>> callback);
}
