package com.galvonex.imsdk.api.service;

import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The message API of the service back end (ServiceImManager).
 */
public class ServiceMessageApi extends MessageApi {
    public ServiceMessageApi(ImCoreConfig config) {
        super(config);
    }
}
