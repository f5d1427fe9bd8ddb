/*
 * Maps the create-live URL to a CallRouteAction. route strips the query to find the action, then
 * passes it the untouched URL.
 */
package com.galvonex.router.handlers.impl;

import android.content.Context;
import android.os.Bundle;

import com.galvonex.framework.router.RouteHandler;
import com.galvonex.router.actions.CallRouteAction;
import com.galvonex.router.actions.RouteAction;

import java.util.HashMap;
import java.util.Map;

/**
 * 直播页面的处理
 */
public class LiveRouteHandler implements RouteHandler {

    /**
     * Keyed by path without query; it holds a single entry, set in the constructor.
     */
    private final Map<String, RouteAction> handlers = new HashMap<String, RouteAction>();

    public LiveRouteHandler() {
        handlers.put("cloudhub://createLive", new CallRouteAction());
    }

    private static String stripQuery(String cloudRouterUrl) {
        int qpos = cloudRouterUrl.indexOf("?");
        return qpos > -1 ? cloudRouterUrl.substring(0, qpos) : cloudRouterUrl;
    }

    @Override
    public boolean matches(String cloudRouterUrl) {
        String host = stripQuery(cloudRouterUrl);
        return handlers.containsKey(host);
    }

    @Override
    public void route(Context activity, String cloudRouterUrl, int requestCode, Bundle extras, String callbackId) {
        String host = stripQuery(cloudRouterUrl);
        // A URL that matches rejects gives null here, so route must only follow a
        // successful matches.
        RouteAction routeAction = handlers.get(host);
        // The full URL, not the stripped key, is passed on, so the action's Uri parse still sees
        // the query. In openCall's parameters, callbackId comes before extras.
        routeAction.openCall(activity, cloudRouterUrl, callbackId, extras);
    }
}
