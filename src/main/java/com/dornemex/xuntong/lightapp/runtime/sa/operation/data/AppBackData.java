package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

import com.galvonex.request.IProguardKeeper;

/**
 * The light app that the user came back from (event appBack).
 */
public class AppBackData implements IProguardKeeper {
    public String appId;
}
