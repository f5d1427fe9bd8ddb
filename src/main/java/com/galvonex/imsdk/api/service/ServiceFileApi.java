package com.galvonex.imsdk.api.service;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The file API of the service back end (ServiceImManager).
 */
public class ServiceFileApi extends BaseApi implements FileApi {
    public ServiceFileApi(ImCoreConfig config) {
        this.config = config;
    }
}
