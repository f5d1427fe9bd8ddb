/*
 * Holds one navigation: the context and url from CloudRouter, plus flags and a bundle set through
 * the chained setters. Every start variant ends in startWithTag. That method registers the
 * callback, asks the listener whether to intercept, and hands the route to the matching handler.
 */
package com.galvonex.framework.router;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.cache.RouteCache;

public class RouteRequest {
    private Context mContext;
    private String mUrl;
    private int flags;
    private Bundle bundle;
    private RouteCache cache;


    /**
     * Built through CloudRouter.navigate and its aliases.
     */
    RouteRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public boolean start() {
        return startWithTag(null, null);
    }

    public boolean navigate() {
        return start();
    }

    public boolean open() {
        return start();
    }

    public boolean execute() {
        return start();
    }

    public boolean start(RouterCallback callback) {
        return startForResult(callback);
    }

    public boolean navigate(RouterCallback callback) {
        return startForResult(callback);
    }

    public boolean startForResult(RouterCallback callback) {
        return startWithTag(callback, null);
    }

    public boolean requestForResult(RouterCallback callback) {
        return startForResult(callback);
    }

    public boolean startForData(RouterCallback callback) {
        return startForResult(callback);
    }

    /**
     * Returns true whenever a handler matches, even if the listener intercepted; the callback then
     * stays registered for whoever reports back. With no handler, interceptMissing can claim the
     * route, which returns true and keeps the callback. Otherwise the key is unregistered, the
     * callback gets onCallback(false, message), and the method returns false.
     */
    public boolean startWithTag(RouterCallback callback, Object tag) {
        RouteHandler realItem = CloudRouter.findItem(mUrl);
        // Registered before routing so the key exists by the time the handler or listener reports
        // back.
        String key = CallbackCenter.register(mContext, callback, tag);
        String currUrl = mUrl;
        RouteListener interceptor = CloudRouter.getInterceptor();
        if (null != realItem) {
            // With no listener the route goes straight to the handler; onRouted fires only when
            // the route was not intercepted.
            if (interceptor != null ? !interceptor.interceptRoute(mContext,currUrl,bundle,cache,key) : true) {
                realItem.route(mContext,currUrl,flags,bundle,key);
                if(interceptor != null){
                    interceptor.onRouted(mContext, currUrl, bundle, cache, key);
                }
            }
            return true;
        } else {
            if (interceptor != null && interceptor.interceptMissing(mContext, currUrl, bundle, key)) {
                return true;
            }
            CallbackCenter.unregister(key);
            if(callback != null){
                callback.onCallback(false, "No route item for path:" + mUrl);

            }
            return false;
        }
    }


    /**
     * Flags OR together across calls, so addFlags(1).addFlags(4) leaves 5.
     */
    public RouteRequest addFlags(int flag) {
        flags |= flag;
        return this;
    }

    /**
     * Replaces any bundle set before; the aliases below all end here.
     */
    public RouteRequest setBundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public RouteRequest withBundle(Bundle bundle) {
        return setBundle(bundle);
    }

    public RouteRequest putExtras(Bundle bundle) {
        return setBundle(bundle);
    }

    public RouteRequest withExtras(Bundle bundle) {
        return setBundle(bundle);
    }

}
