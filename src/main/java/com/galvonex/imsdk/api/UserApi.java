package com.galvonex.imsdk.api;

/**
 * The user API of an IM back end, handed out by ImCoreApi.getUserApi.
 */
public interface UserApi {
}
