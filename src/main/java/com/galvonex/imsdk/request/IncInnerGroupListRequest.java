package com.galvonex.imsdk.request;

import com.galvonex.networksdk.network.Response;

/**
 * The inner groups changed since lastUpdateTime, up to count of them.
 */
public class IncInnerGroupListRequest extends BaseIncGroupListRequest {

    public IncInnerGroupListRequest(String baseUrl, Response.ResponseCallback<String> callback) {
        // The base URL ends with a slash.
        super(baseUrl + "xuntong/ecLite/convers/groupListInc.action", callback);
    }
}
