package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * The external groups changed since lastUpdateTime, up to count of them.
 */
public class IncExtGroupListRequest extends BaseIncGroupListRequest {

    public IncExtGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        // The base URL ends with a slash.
        super(baseUrl + "xuntong/ecLite/convers/ext/groupListInc.action", callback);
    }
}
