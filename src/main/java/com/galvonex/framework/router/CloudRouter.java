/*
 * Static entry point of the router. navigate and its aliases run init on first use, which passes
 * the application context to the interceptor's onInit, then wrap the path in a RouteRequest.
 * Registered RouteHandlers are searched by findItem from newest to oldest. The notify and take
 * methods pull a callback out of CallbackCenter by its key before using it, so each registered
 * callback is delivered at most once.
 */
package com.galvonex.framework.router;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * 功能简述：Router Manager.
 */
public class CloudRouter {
    private static List<RouteHandler> items = new ArrayList<>();
    private static RouteListener interceptor;
    private static volatile boolean initialized = false;

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        // The flag is set before onInit, and an interceptor set after the first init never
        // receives onInit.
        if (!initialized) {
            Context applicationContext = context.getApplicationContext();
            initialized = true;
            RouteListener it = interceptor;
            if (it != null) {
                it.onInit(applicationContext);
            }
        }
    }

    public static RouteRequest navigate(Context context, String path) {
        init(context);
        return new RouteRequest(context, path);
    }

    public static RouteRequest build(Context context, String path) {
        return navigate(context, path);
    }

    public static RouteRequest create(Context context, String path) {
        return navigate(context, path);
    }

    public static RouteRequest from(Context context, String path) {
        return navigate(context, path);
    }

    public static RouteRequest route(Context context, String path) {
        return navigate(context, path);
    }

    public static RouteRequest openUrl(Context context, String path) {
        return navigate(context, path);
    }

    public static void addItem(RouteHandler item) {
        if (item != null) {
            items.add(item);
        }
    }

    public static void registerHandler(RouteHandler item) {
        addItem(item);
    }

    public static void addRouteHandler(RouteHandler item) {
        addItem(item);
    }

    /**
     * 功能简述: 通知回调已处理成功
     * @param callbackKey 路由前的回调key
     * @param data 回调参数结果
     */
    public static void notifySuccess(String callbackKey, String data) {
        // The callback is removed before it is called, so a repeated notify with the same key does
        // nothing.
        RouterCallback callback = CallbackCenter.unregister(callbackKey);
        if (null != callback) {
            callback.onCallback(true, data);
        }
    }

    /**
     * 功能简述：（支持泛型）通知回调，根据ResultCallback的不同选择执行onSuccess()&onResult()或者onCallback()
     */
    public static <CallbackData> void notifyResult(boolean isSuccess,String callbackKey, CallbackData data) {
        RouterCallback callback = CallbackCenter.unregister(callbackKey);
        if(null != callback){
            // A ResultCallback gets onSuccess and then onResult with the caller's isSuccess; any
            // other callback gets onCallback with true.
            if(callback instanceof ResultCallback){
                ResultCallback<CallbackData> resultCallback = (ResultCallback<CallbackData>) callback;
                resultCallback.onSuccess();
                resultCallback.onResult(isSuccess,data);
            }else{
                callback.onCallback(true,data);
            }
        }
    }


    public static RouterCallback takeCallback(String key) {	//拿到callback后自己处理
        return CallbackCenter.unregister(key);
    }

    public static RouterCallback consumeCallback(String key) {
        return takeCallback(key);
    }

    public static <CallbackData> void returnResult(boolean isSuccess, String callbackKey, CallbackData data) {
        notifyResult(isSuccess, callbackKey, data);
    }

    static RouteHandler findItem(String path) {
        // Walks from the end, so the latest match wins: with handler A added before B and both
        // matching a path, B is returned.
        for (ListIterator<RouteHandler> itr = items.listIterator(items.size()); itr.hasPrevious(); ) {
            RouteHandler item = itr.previous();
            if (item.matches(path)) {
                return item;
            }
        }
        return null;
    }

    static RouteListener getInterceptor() {
        return interceptor;
    }

    public static void setInterceptor(RouteListener interceptor) {
        // One interceptor slot: each call replaces the previous one, and null clears it.
        CloudRouter.interceptor = interceptor;
    }

    public static void addRouteListener(RouteListener interceptor) {
        setInterceptor(interceptor);
    }
}
