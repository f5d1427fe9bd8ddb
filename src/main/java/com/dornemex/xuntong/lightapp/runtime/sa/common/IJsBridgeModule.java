/*
 * Contract for a bridge module that BridgeRegistry loads from the manifest. The registry first
 * passes it the application context through applyOptions, then calls it to add its classes to the
 * BaseOperation2 map, the JS map and the TT map, in that order.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.galvonex.android.service.base.IProguard;

import java.util.Map;

public interface IJsBridgeModule extends IProguard {
    void applyOptions(Context context);

    /**
     * The maps given in by BridgeRegistry are ConcurrentHashMaps, so a null name or class throws.
     */
    void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> jsOperationMap);

    void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> ttJsOperationMap);

    void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> operationMap);
}
