/*
 * Stand-in for flutter_boost's delegate (the Flutter engine is not rebuilt here): the app's
 * handlers for opening a native page and a Flutter page.
 */
package com.idlefish.flutterboost;

public interface FlutterBoostDelegate {
    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);
}
