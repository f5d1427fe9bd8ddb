package com.galvonex.web.request.info;

/**
 * Body of the customer-service app lookup: the light app's id and the lookup type.
 */
public class RequestAppInfo {
    private final String appId;
    private final String type;

    public RequestAppInfo(String appId, String type) {
        this.appId = appId;
        this.type = type;
    }

    public String getAppId() {
        return appId;
    }

    public String getType() {
        return type;
    }
}
