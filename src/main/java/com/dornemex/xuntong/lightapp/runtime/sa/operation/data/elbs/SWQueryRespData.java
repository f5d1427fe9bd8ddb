package com.dornemex.xuntong.lightapp.runtime.sa.operation.data.elbs;

import com.galvonex.request.IProguardKeeper;
import com.melvarex.x.collect.entities.CollectQueryData;

import java.util.List;

/**
 * One page of collected POIs handed back to the light app.
 */
public class SWQueryRespData implements IProguardKeeper {
    public List<CollectQueryData> queryData;
}
