/*
 * Hooks into the router. On init it registers the four route handlers, and around each route it
 * saves any attached cache data into RouteCacheManager. interceptRoute stores the cache before
 * routing and logs how long that took. onRouted stores it again only for memory caches that have a
 * key. Missing routes are only logged.
 */
package com.galvonex.router.handlers;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.galvonex.framework.router.CloudRouter;
import com.galvonex.framework.router.RouteListener;
import com.galvonex.framework.router.cache.RouteCache;
import com.galvonex.framework.router.cache.RouteCacheManager;
import com.galvonex.log.Logger2;
import com.galvonex.router.handlers.impl.ActivityRouteHandler;
import com.galvonex.router.handlers.impl.AppCenterRouteHandler;
import com.galvonex.router.handlers.impl.AppPageRouteHandler;
import com.galvonex.router.handlers.impl.LiveRouteHandler;

/**
 * 处理路由缓存的监听
 * 同时注册各路由handler
 */
public class CacheRouteListener implements RouteListener {

    public CacheRouteListener() {

    }

    /**
     * Registers the handlers in a fixed order: activity table, app pages, app center, then live.
     */
    @Override
    public void onInit(Context context) {
        //ActivityRouteHandler： Activity 页面 支持 通过 url 实现 映射
        CloudRouter.registerHandler(new ActivityRouteHandler());

        /*
        AppPageRouteHandler 支持 Url
        例如 cloudhub://local
         */
        CloudRouter.registerHandler(new AppPageRouteHandler());

        /*
        AppCenterRouteHandler 支持 跳转 轻应用中心 需要设置 加载轻应用中心 appid 为 10713
         */
        CloudRouter.registerHandler(new AppCenterRouteHandler());

        //处理创建直播
        CloudRouter.registerHandler(new LiveRouteHandler());
    }

    @Override
    public boolean interceptRoute(Context context, String url, Bundle data, RouteCache cacheInfo, String callbackId) {
        // Uses uptimeMillis, which is not affected by wall-clock changes, to time the cache write.
        long start = SystemClock.uptimeMillis();
        if (cacheInfo != null) {
            RouteCacheManager.getInstance(context).put(cacheInfo);
            long cost = SystemClock.uptimeMillis() - start;
            // The size is in whole kilobytes by integer division, so 3000 bytes logs 2 and
            // anything under 1024 bytes logs 0.
            Logger2.info("RouteCacheManager", String.format("beforeRoute url：%s，缓存数据耗时：%s ms，数据大小 %s kb", url, "" + cost, "" + cacheInfo.getData().length / 1024));
        }
        // Always returns false, whether or not cache data was stored.
        return false;
    }

    @Override
    public void onRouted(Context context, String url, Bundle data, RouteCache cacheInfo, String callbackId) {
        // Unlike interceptRoute, this second store is skipped for non-memory cache types and for
        // empty or null keys.
        if (cacheInfo != null && !TextUtils.isEmpty(cacheInfo.key())
                && cacheInfo.getType() == RouteCache.RouteCacheType.MEMORY) {
            RouteCacheManager.getInstance(context).put(cacheInfo);
        }
    }

    @Override
    public boolean interceptMissing(Context context, String url, Bundle data, String callbackId) {
        Logger2.error("GlobalRouteListener", String.format("url:%s,data:%s,callbackId:%s", url, data, callbackId));
        return false;
    }
}
