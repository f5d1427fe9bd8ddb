/*
 * Base class for a pluggable module. It keeps the module's name, the Fragment class and arguments
 * used to build its screen, maps of observers and extras, and handler objects supplied from
 * outside. ModuleManager stores modules by getModuleName and looks up their observers by fixed
 * keys to pass on user and language changes. Routing is delegated to an injected RouteExecutor, so
 * setRouteExecutor must be called before route does anything beyond logging.
 */
package com.galvonex.module.sdk;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.galvonex.module.sdk.a.ActionHandler;
import com.galvonex.module.sdk.b.StateObserver;
import com.galvonex.module.sdk.c.RouteCallback;
import com.galvonex.module.sdk.c.RouteExecutor;

import java.util.Map;

/**
 * @className: ModuleBase
 * @classDescription: 云之家模块基类
 */
public abstract class ModuleBase implements ModuleContract {
    //模块名称
    private String moduleName;
    //模块对应的Fragment
    /*
     * Class给Fragment用
     * */
    private Class<? extends Fragment> fragmentClass;
    //Fragment的参数
    private Bundle fragmentArgs;

    /**
     * The name becomes the key ModuleManager registers this module under, so two modules with the
     * same name replace each other there.
     */
    public ModuleBase(String name, Class<? extends Fragment> fragment, Bundle args) {
        moduleName = name;
        fragmentClass = fragment;
        fragmentArgs = args;
    }

    //各个模块的观察者
    private ArrayMap<String, StateObserver> observers = new ArrayMap<>();
    //跳转所需要使用的外部传入参数
    private Map<String, String> extras = new ArrayMap<>();
    //模块生命周期处理
    private ModuleLifecycle hookHandler;
    //模块状态监听
    private ModuleStateListener stateListener;
    //模块跳转执行器
    private RouteExecutor routeExecutor;
    /**
     * Filled by the ActionHandler overload of setActionHandler, while the ModuleLifecycle overload
     * of that method fills hookHandler instead.
     */
    private ActionHandler actionHandler;

    /**
     * 创建模块对应的Fragment，并设置参数
     */
    @Override
    public Fragment createFragment() {
        try {
            // The Fragment class needs an accessible no-argument constructor; each call builds a
            // new Fragment and attaches the same Bundle object when one was given.
            Fragment mFragment = fragmentClass.newInstance();
            if (fragmentArgs != null) {
                mFragment.setArguments(fragmentArgs);
            }
            return mFragment;
        } catch (InstantiationException e) {
            throw new RuntimeException("Cannot create an instance of " + fragmentClass, e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot create an instance of " + fragmentClass, e);
        }
    }

    @Override
    public String getModuleName() {
        return moduleName;
    }

    /**
     * 获取模块注册的观察对象
     */
    @Override
    public StateObserver getObserver(String key) {
        // Observers are keyed by name, and ModuleManager asks for "user_observer_key" and
        // "language_observer_key"; an unknown key returns null, which ModuleManager treats as the
        // module having no observer.
        return observers.get(key);
    }

    /**
     * 获取跳转到模块所需要的外部传入参数
     */
    @Override
    public Map<String, String> getExtras() {
        // Returns the map itself, so callers read and change the same instance that the module
        // holds.
        return extras;
    }

    @Override
    public void setActionHandler(ModuleLifecycle executor) {
        this.hookHandler = executor;
    }

    @Override
    public void setRouteExecutor(ModuleStateListener executor) {
        this.stateListener = executor;
    }

    @Override
    public void setRouteExecutor(RouteExecutor executor) {
        this.routeExecutor = executor;
    }

    @Override
    public void setActionHandler(ActionHandler handler) {
        this.actionHandler = handler;
    }

    /**
     * 模块跳转功能抽象化
     */
    @Override
    public void route(Context context, String dest, Bundle bundle) {
        // Without an executor the request is dropped with only a warning, and the executor's
        // boolean result is not passed on. This overload sends a null callback.
        if (routeExecutor != null) {
            routeExecutor.execute(context, dest, bundle, null);
        } else {
            Log.w("YzjModule", "RouteExecutor is not setting!");
        }
    }

    @Override
    public void route(Context context, String dest, Bundle bundle, RouteCallback callback) {
        if (routeExecutor != null) {
            routeExecutor.execute(context, dest, bundle, callback);
        } else {
            Log.w("YzjModule", "RouteExecutor is not setting!");
        }
    }
}
