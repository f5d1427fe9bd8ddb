package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * One page of all inner groups.
 */
public class FullInnerGroupListRequest extends BaseFullGroupListRequest {

    public FullInnerGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        // The base URL ends with a slash.
        super(baseUrl + "xuntong/ecLite/convers/groupList.action", callback);
    }
}
