package com.galvonex.imsdk.api.mars;

import com.galvonex.imsdk.api.MessageApi;
import com.galvonex.imsdk.core.ImCoreConfig;

/**
 * The message API of the mars back end (YunIMMars).
 */
public class MarsMessageApi extends MessageApi {
    public MarsMessageApi(ImCoreConfig config) {
        super(config);
    }
}
