/*
 * Keeps one static table from bridge method names such as "ui.toast" to the operation class that
 * handles each, filled once when the class loads. Callers never get the table itself, because
 * copyOperations hands out a new HashMap on every call.
 */
package com.dornemex.xuntong.lightapp.runtime.bridge;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.BaseOperation2;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CheckAppAuthOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudOfficeRequestOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ChangeNavStyleOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.ui.ToastOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.jsconfig.JsConfigOperation;

import java.util.HashMap;
import java.util.Map;

public class OperationRegistry {
    /**
     * Keys must be unique, because a second put with the same key would replace the earlier class.
     * One class may serve several keys: "config" and "runtime.auth" both resolve to
     * JsConfigOperation.
     */
    private static final Map<String, Class<? extends BaseOperation2>> operationClasses = new HashMap<>();

    static {
        // 吐司提示
        operationClasses.put("ui.toast", ToastOperation.class);
        // 更改导航条样式
        operationClasses.put("ui.changeNavStyle", ChangeNavStyleOperation.class);
        // jssdk config
        operationClasses.put("config", JsConfigOperation.class);
        // runtime auth
        operationClasses.put("runtime.auth", JsConfigOperation.class);
        // cloudoffice 请求
        operationClasses.put("cloudoffice.request", CloudOfficeRequestOperation.class);
        operationClasses.put("cloudoffice.checkAppAuth",CheckAppAuthOperation.class);
    }

    /**
     * Returns a shallow copy, so a caller can add or remove entries without changing the shared
     * table seen by other callers.
     */
    public static Map<String, Class<? extends BaseOperation2>> copyOperations() {
        return new HashMap<>(operationClasses);
    }
}
