package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.galvonex.request.IProguardKeeper;

/**
 * A light app's request for one page of the collected POIs (queryPoi).
 */
public class SWQueryReqData implements IProguardKeeper {
    public String requestId;
    public int pageNum;
    public int pageSize;
}
