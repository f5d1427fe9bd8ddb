/*
 * Declares what a module offers the app: an init step run with the Application, its name, a
 * Fragment and extras, observers looked up by key, handlers set from outside, and routing to a
 * destination with or without a callback.
 */
package com.galvonex.module.sdk;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.a.ActionHandler;
import com.galvonex.module.sdk.b.StateObserver;
import com.galvonex.module.sdk.c.RouteCallback;
import com.galvonex.module.sdk.c.RouteExecutor;

import java.util.Map;

/**
 * @interfaceName: ModuleContract
 * @interfaceDescription: 模块对外提供的能力
 */
public interface ModuleContract {

    /**
     * 模块初始化，注册时由 ModuleManager 调用
     */
    void init(Application application);

    Fragment createFragment();

    String getModuleName();

    StateObserver getObserver(String key);

    Map<String, String> getExtras();

    /**
     * setActionHandler and setRouteExecutor are each overloaded: these two take ModuleLifecycle
     * and ModuleStateListener, the later two RouteExecutor and ActionHandler.
     */
    void setActionHandler(ModuleLifecycle executor);

    void setRouteExecutor(ModuleStateListener executor);

    void setRouteExecutor(RouteExecutor executor);

    void setActionHandler(ActionHandler handler);

    void route(Context context, String dest, Bundle bundle);

    void route(Context context, String dest, Bundle bundle, RouteCallback callback);
}
