/*
 * Plugs the casting features into the JS bridge by mapping the names "projection" and
 * "getProjectionState" to ProjectionOperation and GetProjectionStateOperation. The other
 * registration hooks and applyOptions add nothing.
 */
package com.galvonex.cast.js;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.sa.common.IJsBridgeModule;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;

import java.util.Map;

public class CastBridgeModule implements IJsBridgeModule {
    @Override
    public void registerBaseJsOperation(Map<String, Class<? extends BaseOperation>> operations) {
        operations.put("projection", ProjectionOperation.class);
        operations.put("getProjectionState", GetProjectionStateOperation.class);
    }

    @Override
    public void registerBaseOperation(Map<String, Class<? extends BaseOperation2>> operations) {

    }

    @Override
    public void registerTTJsOperation(Map<String, Class<? extends BaseOperation>> operations) {

    }

    @Override
    public void applyOptions(Context context) {

    }
}
