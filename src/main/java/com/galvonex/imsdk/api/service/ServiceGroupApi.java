package com.galvonex.imsdk.api.service;

import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The group API of the service back end (ServiceImManager).
 */
public class ServiceGroupApi extends GroupApi {
    public ServiceGroupApi(ImCoreConfig config) {
        this.config = config;
    }
}
