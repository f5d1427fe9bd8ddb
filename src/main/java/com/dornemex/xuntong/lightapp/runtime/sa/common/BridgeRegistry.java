/*
 * Builds three name-to-class tables of bridge operations once per process: BaseOperation2 classes,
 * BaseOperation classes for the JS bridge, and BaseOperation classes for the TT bridge. The
 * modules named in the manifest fill all three tables while the singleton is being constructed.
 * After that, lookups read the tables by operation name.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.common;

import android.content.Context;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation;
import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.JsBridgeModuleManifestParser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BridgeRegistry {

    private static volatile BridgeRegistry instance;

    private Map<String, Class<? extends BaseOperation2>> operationMap = new ConcurrentHashMap<>();
    private Map<String, Class<? extends BaseOperation>> jsOperationMap = new ConcurrentHashMap<>();
    private Map<String, Class<? extends BaseOperation>> ttJsOperationMap = new ConcurrentHashMap<>();

    private BridgeRegistry(Context context) {
        // All module setup uses the application context rather than the context passed in.
        Context appContext = context.getApplicationContext();
        List<IJsBridgeModule> modules = new JsBridgeModuleManifestParser(appContext).loadModules();
        // Each module gets applyOptions before its three register calls, so it can prepare from
        // the context before adding classes.
        for (IJsBridgeModule module : modules) {
            module.applyOptions(appContext);
            module.registerBaseOperation(operationMap);
            module.registerBaseJsOperation(jsOperationMap);
            module.registerTTJsOperation(ttJsOperationMap);
        }
    }

    public Class<? extends BaseOperation2> getOperationClass(String opName) {
        // Returns null for a name that no module registered.
        return operationMap.get(opName);
    }

    /**
     * The context matters only on the first call; later calls return the existing registry and
     * ignore their argument.
     */
    public static BridgeRegistry getInstance(Context context) {
        if (instance == null) {
            synchronized (BridgeRegistry.class) {
                if (instance == null) {
                    instance = new BridgeRegistry(context);
                }
            }
        }
        return instance;
    }

    public Map<String, Class<? extends BaseOperation2>> getOperationMap() {
        // Returns the live map itself, so any change made through it is seen by every later
        // lookup.
        return operationMap;
    }

    public Map<String, Class<? extends BaseOperation>> getJsOperationMap() {
        return jsOperationMap;
    }

    public Map<String, Class<? extends BaseOperation>> getTtJsOperationMap() {
        return ttJsOperationMap;
    }
}
