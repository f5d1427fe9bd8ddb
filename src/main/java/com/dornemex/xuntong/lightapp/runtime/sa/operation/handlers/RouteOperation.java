package com.dornemex.xuntong.lightapp.runtime.sa.operation.handlers;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.bridge.operation.CommonRouteOperation;

/**
 * "ttRoute" and "ttNewRoute": the page's route to a screen of the app, by its "uri", as commonRoute
 * takes it.
 */
public class RouteOperation extends CommonRouteOperation {

    public RouteOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
