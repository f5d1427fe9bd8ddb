/*
 * Exposes the appId that comes with an app request.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.callback;

/**
 * app请求的一些参数：appId
 *
 */

public interface AppRequestArgs {
    String getAppId();
}
