package com.galvonex.imsdk.api;

import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * Base of the IM APIs: the back end they belong to, whose server URL their requests start from.
 */
public abstract class BaseApi {
    protected ImCoreConfig config;

    /** The server URL of the back end (ending in a slash), or "" before it is known. */
    protected String getNetworkId() {
        return config == null || config.serverUrl == null ? "" : config.serverUrl;
    }
}
