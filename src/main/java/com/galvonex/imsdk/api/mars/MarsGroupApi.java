package com.galvonex.imsdk.api.mars;

import com.galvonex.imsdk.api.GroupApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The group API of the mars back end (YunIMMars).
 */
public class MarsGroupApi extends GroupApi {
    public MarsGroupApi(ImCoreConfig config) {
        this.config = config;
    }
}
