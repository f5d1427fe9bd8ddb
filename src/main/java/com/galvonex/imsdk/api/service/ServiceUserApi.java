package com.galvonex.imsdk.api.service;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.UserApi;

/**
 * The user API of the service back end (ServiceImManager).
 */
public class ServiceUserApi extends BaseApi implements UserApi {
    public ServiceUserApi() {
    }
}
