package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * One page of all external groups.
 */
public class FullExtGroupListRequest extends BaseFullGroupListRequest {

    public FullExtGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        // The base URL ends with a slash.
        super(baseUrl + "xuntong/ecLite/convers/ext/groupList.action", callback);
    }
}
