package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.galvonex.request.IProguardKeeper;

/**
 * A light app's request to collect the current position as a named POI (collectPoi).
 */
public class SWCollectReqData implements IProguardKeeper {
    public String requestId;
    public String poiName;
    public String address;
    public String collectorId;
}
