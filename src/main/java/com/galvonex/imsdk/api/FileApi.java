package com.galvonex.imsdk.api;

/**
 * The file API of an IM back end, handed out by ImCoreApi.getFileApi.
 */
public interface FileApi {
}
