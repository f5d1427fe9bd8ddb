package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * A light app's request to delete collected POIs by their position ids (deletePoi).
 */
public class SWDelReqData implements IProguardKeeper {
    public String requestId;
    public List<String> positionIds;
}
