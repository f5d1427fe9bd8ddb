package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.cache.RouteCache;

/**
 * 功能简述：跳转监听
 */
public interface  RouteListener {
    /**
     *
     * @param context app context
     */
    void onInit(Context context);

    /**
     * 功能简述: 是否拦截路由
     * @param url 路由参数
     * @param bundle 参数
     * @return true,不再路由
     */
    boolean interceptRoute(Context context, String url, Bundle bundle, RouteCache cache,
                           String callbackKey);

    /**
     * 功能简述: component不存在
     * @param url 路由参数
     * @param bundle 参数
     */
    boolean interceptMissing(Context context, String url, Bundle bundle,
                             String callbackKey);

    /**
     * 功能简述: 路由成功的回调
     */
    void onRouted(Context context, String url, Bundle bundle, RouteCache cache,
                  String callbackKey);
}
