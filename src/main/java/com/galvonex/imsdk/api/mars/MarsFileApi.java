package com.galvonex.imsdk.api.mars;

import com.galvonex.imsdk.api.BaseApi;
import com.galvonex.imsdk.api.FileApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The file API of the mars back end (YunIMMars).
 */
public class MarsFileApi extends BaseApi implements FileApi {
    public MarsFileApi(ImCoreConfig config) {
        this.config = config;
    }
}
